/*
 * BitmapCacheConfig holds the bitmap decoding settings as a lazily created shared instance.
 * getInstance fills in defaults, registers a preference listener of kind 0, and starts a
 * BackgroundTask of kind 1 with the new instance. The listener starts that same task again on
 * every preference change.
 */
package app.ui.util;

import android.graphics.Bitmap;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import app.backup.BackgroundTask;

import imaging.ImageSize;

public final class BitmapCacheConfig {

    public static BitmapCacheConfig instance;

    /**
     * Default values are set in getInstance before any background task runs.
     */
    public ImageSize quality;
    public int sampleSize;
    public Bitmap.Config config;
    public int threads;
    public int jpegQuality;
    public boolean recycle;
    /**
     * Kept so finalize can unregister the exact listener that was registered.
     */
    public PreferenceChangeListener listener;

    @Override
    public final void finalize() throws Throwable {
        // The listener must be removed before the object goes away, or preference changes would
        // keep starting tasks for it.
        KuroReaderApp.getInstance().preferences.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this.listener);
        super.finalize();
    }

    public static BitmapCacheConfig getInstance() {
        // The instance is created only on the first call and is reused afterwards.
        if (instance == null) {
            BitmapCacheConfig bitmapCacheConfig = new BitmapCacheConfig();
            bitmapCacheConfig.quality = ImageSize.DEFAULT;
            bitmapCacheConfig.sampleSize = 2;
            bitmapCacheConfig.config = Bitmap.Config.RGB_565;
            bitmapCacheConfig.threads = 1;
            bitmapCacheConfig.jpegQuality = 90;
            bitmapCacheConfig.recycle = false;
            PreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(0, bitmapCacheConfig);
            bitmapCacheConfig.listener = preferenceChangeListener;
            KuroReaderApp.getInstance().preferences.sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
            new Thread(new BackgroundTask(1, bitmapCacheConfig)).start();
            instance = bitmapCacheConfig;
        }
        return instance;
    }
}
