package decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.source.ImageSource;
import app.thumbnail.BitmapDecodeTask;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

/**
 * Decodes a thumbnail. mode 0 keeps the image's full size; 1 samples it down while it still
 * covers width x height; 2 samples it down until it fits inside that box; 3 decodes an image
 * already at thumbnail size (a cached file).
 */
public class DecodeTask extends BitmapDecodeTask {

    public final int mode;

    public DecodeTask(PoolThumbnailRequest request, ImageSource source, int width, int height, Bitmap.Config config, boolean useCache, int mode) {
        super(request, source, width, height, config, useCache);
        this.mode = mode;
    }

    public DecodeTask(PoolThumbnailRequest request, byte[] data, int width, int height, Bitmap.Config config, boolean useCache, int mode) {
        super(request, data, width, height, config, useCache);
        this.mode = mode;
    }

    /** Reads the image's size; the bytes are kept in data so decode() reads them once more. */
    protected final BitmapFactory.Options measure() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (data == null && dataSource != null) {
            try {
                data = dataSource.readPageBytes(request.options.pageNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (data != null) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inJustDecodeBounds = false;
        }
        options.inPreferredConfig = config;
        return options;
    }

    /** The largest power of two that keeps the image at least (cover) or at most (fit) the box. */
    public static int sampleSize(int imageWidth, int imageHeight, int width, int height, boolean cover) {
        int sample = 1;
        if (width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0) return sample;
        if (cover) {
            while (imageWidth / (sample * 2) >= width && imageHeight / (sample * 2) >= height) sample *= 2;
        } else {
            while (imageWidth / sample > width || imageHeight / sample > height) sample *= 2;
        }
        return sample;
    }

    @Override
    public Bitmap decodeBitmap() {
        BitmapFactory.Options options = measure();
        if (mode == 1 || mode == 2) {
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height, mode == 1);
        }
        return decode(options);
    }
}
