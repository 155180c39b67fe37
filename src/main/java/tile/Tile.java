package tile;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One tile of a TileDrawable: a region of the image (bounds, in image pixels) decoded at
 * sampleSize. loadState is 0 not loaded, 1 loading, 2 loaded.
 */
public final class Tile {

    public final int sampleSize;
    public final Rect bounds;
    public int loadState;
    public Bitmap bitmap;

    public Tile(int sampleSize, Rect bounds) {
        this.sampleSize = sampleSize;
        this.bounds = bounds;
    }
}
