package app.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import app.ui.util.AbstractDecoder;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tile.Tile;

/**
 * The image behind a TileDrawable: a region decoder that decodes tiles on a worker thread.
 * Decoded tiles are kept in cache until release; each is handed to the drawable listening.
 */
public final class TileSource {

    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();

    public BitmapRegionDecoder regionDecoder;
    public Object listener;
    public int width;
    public int height;
    public boolean loading;
    public volatile boolean released;
    public final HashMap cache = new HashMap();

    public TileSource(BitmapRegionDecoder regionDecoder) {
        this.regionDecoder = regionDecoder;
    }

    private static String key(int sampleSize, Rect bounds) {
        return sampleSize + ":" + bounds.flattenToString();
    }

    /** Decodes the region at sampleSize, then puts it in the listening drawable's tile. */
    public void requestTile(int priority, int sampleSize, Rect bounds) {
        DECODER.execute(() -> {
            Bitmap bitmap;
            synchronized (this) {
                if (released || regionDecoder == null) return;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                bitmap = regionDecoder.decodeRegion(bounds, options);
                if (bitmap == null) return;
                cache.put(key(sampleSize, bounds), bitmap);
            }
            TileDrawable drawable = (TileDrawable) ((DataHolder) listener).value;
            drawable.handler.post(() -> {
                Tile[][] tiles = drawable.tiles;
                if (tiles == null) return;
                int level = TileDrawable.sampleLevel(sampleSize);
                if (level >= tiles.length) level = tiles.length - 1;
                for (int index = 0; index < tiles[level].length; index++) {
                    if (tiles[level][index].bounds.equals(bounds)) {
                        new AbstractDecoder(4, listener).onBitmapLoaded(bitmap, index, sampleSize);
                        return;
                    }
                }
            });
        });
    }
}
