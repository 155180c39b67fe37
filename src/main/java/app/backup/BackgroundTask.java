package app.backup;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import app.ui.util.BitmapCacheConfig;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

/**
 * Background work of several screens, chosen by kind; owner is what the kind works for:
 * 1 reloads the thumbnail settings of a BitmapCacheConfig from the preferences, 12 loads a
 * PoolThumbnailRequest.
 */
public final class BackgroundTask extends Thread {

    public final int kind;
    public final Object owner;

    public BackgroundTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                BitmapCacheConfig config = (BitmapCacheConfig) owner;
                SharedPreferences preferences = KuroReaderApp.getInstance().preferences.sharedPreferences;
                // High quality thumbnails keep every colour and are stored as PNG (format 2);
                // otherwise RGB_565 and JPEG (format 1).
                boolean highQuality = preferences.getBoolean("high_quality_thumb", false);
                config.config = highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                config.threads = highQuality ? 2 : 1;
                config.jpegQuality = highQuality ? 100 : 90;
                config.recycle = preferences.getBoolean("thumbnail_engine_v2", true);
                return;
            }
            case 12:
                ((PoolThumbnailRequest) owner).load();
                return;
        }
    }
}
