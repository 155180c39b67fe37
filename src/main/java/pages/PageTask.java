package pages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import app.misc.TileDrawable;
import app.misc.TileSource;

import image.ImageCallback;

/**
 * Decodes one screen of the reader: its page, or its two pages side by side, sampled down to
 * about twice the view size (never more than 4096 pixels a side). A page too big for one bitmap
 * is shown through a TileDrawable (tiles). state: 0 new, 1 queued, 2 decoding, 3 done, 4 failed,
 * 6 dropped.
 */
public final class PageTask {

    public static final int MAX_SIZE = 4096;

    public final int position;
    public final PageSource source;
    public Point size;
    public int options;
    public ImageCallback loadingCallback;
    public ImageCallback errorCallback;
    public TileDrawable tiles;
    public volatile int state;

    private PageTask(int position, PageSource source) {
        this.position = position;
        this.source = source;
    }

    public static PageTask create(int position, PageSource source) {
        return new PageTask(position, source);
    }

    public void enqueue(PageLoader loader) {
        state = 1;
        loader.handler.sendMessage(loader.handler.obtainMessage(async.LoadHandler.LOAD_PAGE, this));
    }

    /** Queues the task again, as when a page comes back into view. */
    public void load(PageLoader loader) {
        loader.handler.removeMessages(async.LoadHandler.LOAD_PAGE, this);
        enqueue(loader);
    }

    private ImageCallback callback() {
        return loadingCallback != null ? loadingCallback : errorCallback;
    }

    /** The sample size that keeps the image at least the box, capped to MAX_SIZE a side. */
    public static int sampleFor(int width, int height, int boxWidth, int boxHeight) {
        int sample = 1;
        while ((width / (sample * 2) >= boxWidth && height / (sample * 2) >= boxHeight)
                || width / sample > MAX_SIZE || height / sample > MAX_SIZE) {
            sample *= 2;
        }
        return sample;
    }

    public void run() {
        if (state == 6) return;
        state = 2;
        ImageCallback callback = callback();
        try {
            int[] pages = source.pagesOf(position);
            int boxWidth = Math.max(1, size.x * 2 / pages.length);
            int boxHeight = Math.max(1, size.y * 2);
            Bitmap[] bitmaps = new Bitmap[pages.length];
            for (int i = 0; i < pages.length; i++) {
                byte[] bytes = source.source.readPageBytes(pages[i]);
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
                if (pages.length == 1 && (bounds.outWidth > MAX_SIZE * 2 || bounds.outHeight > MAX_SIZE * 2)) {
                    tiles = new TileDrawable();
                    tiles.setSource(new TileSource(BitmapRegionDecoder.newInstance(bytes, 0, bytes.length, false)), size);
                    state = 3;
                    if (callback != null) callback.onImageLoaded(null);
                    return;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleFor(bounds.outWidth, bounds.outHeight, boxWidth, boxHeight);
                bitmaps[i] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                if (bitmaps[i] == null) throw new IllegalStateException("page " + pages[i] + " is not an image");
                if (state == 6) return;
            }
            Bitmap result = bitmaps.length == 1 ? bitmaps[0] : join(bitmaps[source.reversed ? 1 : 0], bitmaps[source.reversed ? 0 : 1]);
            state = 3;
            if (callback != null) callback.onImageLoaded(result);
        } catch (Exception | OutOfMemoryError e) {
            state = 4;
            if (callback != null) callback.onImageFailed();
        }
    }

    /** Two pages side by side at the height of the taller one. */
    private static Bitmap join(Bitmap left, Bitmap right) {
        int height = Math.max(left.getHeight(), right.getHeight());
        int leftWidth = left.getWidth() * height / left.getHeight();
        int rightWidth = right.getWidth() * height / right.getHeight();
        Bitmap joined = Bitmap.createBitmap(leftWidth + rightWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(joined);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(left, null, new android.graphics.Rect(0, 0, leftWidth, height), null);
        canvas.drawBitmap(right, null, new android.graphics.Rect(leftWidth, 0, leftWidth + rightWidth, height), null);
        left.recycle();
        right.recycle();
        return joined;
    }
}
