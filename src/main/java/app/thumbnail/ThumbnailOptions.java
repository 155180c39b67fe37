/*
 * Mutable settings for an ImagePool: thread counts, bitmap config, size bounds, an optional image
 * source and a memory-cache flag. defaults fills in a baseline, and createPool builds a pool bound
 * to the main looper.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.source.ImageSource;

/**
 * Stores some basic image fetching/loading configuration.
 */
public final class ThumbnailOptions {

    public int corePoolSize;
    public int maxPoolSize;
    public Bitmap.Config config;
    public int minSize;
    //Thumbnail size
    public int maxSize;
    public ImageSource source;
    public boolean useMemoryCache;

    /**
     * Returns options with the default configuration
     */
    public static ThumbnailOptions defaults() {
        ThumbnailOptions noOptions = new ThumbnailOptions();
        noOptions.corePoolSize = 1;
        noOptions.maxPoolSize = 1;
        // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, which halves thumbnail memory
        // at the cost of alpha.
        noOptions.config = Bitmap.Config.RGB_565;
        noOptions.minSize = 0;
        noOptions.maxSize = 0;
        noOptions.useMemoryCache = true;
        return noOptions;
    }

    public static ThumbnailOptions forSource(ImageSource source) {
        ThumbnailOptions options = defaults();
        options.source = source;
        return options;
    }

    public final ImagePool createPool() {
        // Looper.getMainLooper is static, so this works from any thread and always ties the pool's
        // handler to the UI thread.
        return new ImagePool(this, new Handler(Looper.getMainLooper()));
    }
}
