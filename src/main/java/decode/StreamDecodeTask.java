package decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.source.ImageSource;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

/**
 * Decodes a thumbnail into a bitmap reused from the pool's bitmap pool when one of the right size
 * is free, sampled down while it still covers width x height.
 */
public final class StreamDecodeTask extends DecodeTask {

    public StreamDecodeTask(PoolThumbnailRequest request, ImageSource source, int width, int height, Bitmap.Config config, boolean useCache) {
        super(request, source, width, height, config, useCache, 1);
    }

    public StreamDecodeTask(PoolThumbnailRequest request, byte[] data, int width, int height, Bitmap.Config config, boolean useCache) {
        super(request, data, width, height, config, useCache, 1);
    }

    @Override
    public Bitmap decodeBitmap() {
        BitmapFactory.Options options = measure();
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height, true);
        options.inMutable = true;
        if (pool != null && allowHardware && options.outWidth > 0) {
            int w = (options.outWidth + options.inSampleSize - 1) / options.inSampleSize;
            int h = (options.outHeight + options.inSampleSize - 1) / options.inSampleSize;
            options.inBitmap = pool.bitmapPool.getDirty(w, h, config);
        }
        try {
            return decode(options);
        } catch (IllegalArgumentException reuseRefused) {
            options.inBitmap = null;
            return decode(options);
        }
    }
}
