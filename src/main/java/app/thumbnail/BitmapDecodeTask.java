/*
 * Background jobs that turn a page image into a Bitmap for one thumbnail request and hand the
 * result back through a holder. A subclass supplies decodeBitmap, and decode is the shared helper
 * that reads either an in-memory byte array given at construction or an ImageSource page chosen by
 * the request's page number. run wraps decodeBitmap and writes either the bitmap or a failure
 * state into the request held by target. It then drops every reference the task holds. The
 * cancelled flag is volatile, so another thread can set it and run will see it.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;


import app.misc.DataHolder;
import app.source.ImageSource;
import java.util.HashMap;
import java.util.NavigableMap;
import java.util.TreeMap;

public abstract class BitmapDecodeTask implements Runnable {
    public Bitmap.Config config;
    public DataHolder target;
    public byte[] data;
    public int width;
    public int height;
    public ImagePool pool;
    public ImageSource dataSource;
    public volatile boolean cancelled = false;
    public PoolThumbnailRequest request;
    public final boolean allowHardware;

    /**
     * Reads the pool from request.options, so the request must already carry options; data stays
     * null, so decode goes straight to the source.
     */
    public BitmapDecodeTask(PoolThumbnailRequest request, ImageSource dataSource, int width, int height, Bitmap.Config config, boolean allowHardware) {
        this.request = request;
        this.dataSource = dataSource;
        this.width = width;
        this.height = height;
        this.config = config;
        this.pool = request.options.pool;
        this.allowHardware = allowHardware;
    }

    /**
     * The source is copied from the pool's options only when a pool exists, and decode still
     * prefers the bytes, so that source is used only if the array is null.
     */
    public BitmapDecodeTask(PoolThumbnailRequest request, byte[] stream, int width, int height, Bitmap.Config config, boolean allowHardware) {
        this.request = request;
        this.data = stream;
        this.width = width;
        this.height = height;
        this.config = config;
        this.pool = request.options.pool;
        this.allowHardware = allowHardware;
        if(this.pool != null) {
            dataSource = pool.options.source;
        }
    }

    /**
     * The order of preference is in-memory bytes, then a streamable archive opened as a stream,
     * then the whole page read into an array. Any exception from the source is printed and yields
     * null, and so does data the decoder cannot read.
     */
    public final Bitmap decode(BitmapFactory.Options decodeOptions) {
        Bitmap bmp = null;

        if(data != null) {
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            // The array is dropped after one decode so its memory can be reclaimed; a second call
            // then falls through to the source branch.
            data = null;
        } else if(dataSource != null) {
            // Streaming avoids holding the whole page in memory, but it is only tried when the
            // source has an archive and is marked streamable.
            if (dataSource.archive != null && dataSource.streamable) {
                // Try-with-resources closes the page stream even when decoding throws.
                try (java.io.InputStream page = dataSource.openPageStream(request.options.pageNumber)) {
                    bmp = BitmapFactory.decodeStream(page, null, decodeOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                byte[] img;
                try {
                    img = dataSource.readPageBytes(request.options.pageNumber);
                    if(img != null) {
                        bmp = BitmapFactory.decodeByteArray(img, 0, img.length, decodeOptions);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    public abstract Bitmap decodeBitmap();

    @Override
    public final void run() {
        // A cancelled task never decodes; it only tells the request to cancel and then clears its
        // fields.
        if (cancelled) {
            if (target != null) {
                ((PoolThumbnailRequest)target.value).cancel();
            }
            target = null;
            request = null;
            dataSource = null;
            data = null;
            width = 0;
            height = 0;
            config = null;

            pool = null;
            return;
        }
        Bitmap bitmap;
        bitmap = decodeBitmap();

        // Nothing is delivered unless target was set before run. On success the bitmap is stored
        // and loading cleared, with no post here. On failure state becomes 6 and action 0 is
        // posted, so the listener's failure callback runs through RequestTask.
        if (target != null) {
            if (bitmap != null) {
                PoolThumbnailRequest request = (PoolThumbnailRequest) target.value;
                request.bitmap = bitmap;
                request.loading = false;
            } else {
                PoolThumbnailRequest request = (PoolThumbnailRequest) target.value;
                request.loading = false;
                request.state = 6;
                request.postToUiThread(new RequestTask(request, 0));
            }
        }

        // This clearing runs after both outcomes, so a finished task keeps no bitmap bytes, source
        // or request alive.
        target = null;
        //recycle vars as best as possible
        request = null;
        dataSource = null;
        data = null;
        width = 0;
        height = 0;
        config = null;
        pool = null;
    }

    /**
     * Returns a byte array of at least 65536 bytes, taken from the pool's array pool when a pool is set.
     *
     * @return a byte array
     */
    public final byte[] acquireByteArray() {
        ImagePool pool = this.pool;
        if(pool == null) {
            return new byte[65536];
        }
        // The array pool hands out its smallest pooled array of at least 65536 bytes, or a new
        // one.
        return pool.byteArrayPool.get(65536, byte[].class);
    }
}
