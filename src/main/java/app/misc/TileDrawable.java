/*
 * Draws a large image as a pyramid of tiles decoded through a TileSource. setSource binds the
 * source and the viewport size, reading the image size from the region decoder if needed;
 * computeTiles then builds one tile grid per power-of-two sample size and requests the single
 * coarsest tile, which covers the whole image. draw paints every loaded tile, coarsest row first,
 * scaled from its bitmap into its image-space bounds, and each call pushes handler message 0
 * another 50 ms away. release sets recycled, frees the decoder and cached bitmaps and drops the
 * tiles, after which setSource and computeTiles do nothing.
 */
package app.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import app.reader.zoom.GeometryPools;

import handlers.TileHandlerCallback;

import maths.MathUtils;

import tile.Tile;

import java.util.Collection;
import java.util.HashMap;
import app.reader.zoom.GeometryPoolFactory;

public final class TileDrawable extends Drawable {
    /**
     * Created lazily on the first draw and reused afterwards.
     */
    public Paint paint;
    /**
     * Ouvinte de eventos da fonte de dados
     */
    public final DataHolder callback = new DataHolder(this);
    /**
     * Built over a TileHandlerCallback for this drawable; draw reschedules message 0 on it.
     */
    public final Handler handler;
    /**
     * Tiles renderizados da imagem
     */
    public Tile[][] tiles;
    /**
     * Fonte de dados da imagem
     */
    public TileSource source;
    /**
     * Viewport size in pixels. computeTiles uses it both to fit the image and as the tile size at
     * sample 1.
     */
    public Point viewSize;
    /**
     * Informa se o renderizador foi iniciado
     */
    public boolean started;
    /**
     * Informa se o renderizador foi liberado
     */
    public boolean recycled;
    public boolean ready;
    public int cachedWidth = 0;
    public int cachedHeight = 0;
    public int cachedLeft = 0;
    public int cachedTop = 0;
    /** Told once, when the sharpest tiles start arriving; loadCallbackDisabled silences it. */
    public TileLoadListener loadListener;
    public boolean loadNotified;
    public boolean loadCallbackDisabled;

    public TileDrawable() {
        // Handler(Callback) binds to the Looper of the constructing thread, so messages from draw
        // are delivered on that thread.
        handler = new Handler(new TileHandlerCallback(1, this));
    }

    /**
     * Divide o total em partes de tamanho aproximado e retorna o limite final de cada parte
     */
    public static int[] splitSizes(int total, int chunkSize) {
        // Example: total 1000 with chunkSize 300 gives round(3.33) = 3 chunks of round(333.3) =
        // 333, and the last chunk absorbs the remainder, 1000 - 999 + 333 = 334, so the offsets
        // are 333, 666, 1000. The last offset always equals total. A total under half of chunkSize
        // rounds to 0 chunks, which is raised to 1 so a single chunk spans the whole total.
        int chunks = Math.round((float) total / chunkSize);
        if (chunks == 0)
            chunks = 1;
        int minChunkSize = Math.round((float) total / chunks);
        int lastChunkSize = total - minChunkSize * chunks + minChunkSize;
        int[] offsets = new int[chunks];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = (i == 0 ? 0 : offsets[i - 1]) + (i == offsets.length - 1 ?
                    lastChunkSize : minChunkSize);
        }
        return offsets;
    }

    /**
     * Returns log2 of the sample size. Powers of two up to 1024 come from the table, and anything
     * else is the rounded base-2 logarithm, so 3 gives round(1.58) = 2.
     */
    public static int sampleLevel(int sample) {
        switch (sample) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            case 16:
                return 4;
            case 32:
                return 5;
            case 64:
                return 6;
            case 128:
                return 7;
            case 256:
                return 8;
            case 512:
                return 9;
            case 1024:
                return 10;
            default:
                return (int) Math.round(Math.log(sample) / Math.log(2));
        }
    }

    /**
     * Método de configuração do {@link TileSource}
     * @param s Fonte de dados
     * @param size Area para renderização
     */
    public final void setSource(TileSource s, Point size) {
        // Only the first call on an unreleased drawable takes effect; later calls keep the first
        // source and size.
        if (!started && !recycled) {
            started = true;
            source = s;
            // Installs callback as the source's listener; the size lookup below reaches
            // computeTiles through it.
            source.listener = callback;
            viewSize = size;
            // If the source already knows its size, the tiles are built at once. Otherwise, unless
            // a load is already under way, the size is read synchronously from the region decoder.
            if (source.width > 0 && source.height > 0)
                computeTiles();
            else if (!source.loading) {
                source.loading = true;
                try {
                    // A released source, or one with no decoder, leaves loading set and no tiles
                    // built.
                    if (source.released || source.regionDecoder == null)
                        return;
                    source.width = source.regionDecoder.getWidth();
                    source.height = source.regionDecoder.getHeight();
                    // Calls computeTiles on the TileDrawable held in the listener's value, once
                    // the width and height are in place.
                    DataHolder callback = (DataHolder) source.listener;
                    if (callback != null)
                        ((TileDrawable) callback.value).computeTiles();
                } catch (Exception e) {
                    // Decoder errors are printed and swallowed; tiles then stay null and draw
                    // paints nothing.
                    e.printStackTrace();
                }
            }
        }
    }

    public final void computeTiles() {
        // A released drawable builds and requests nothing.
        if (recycled)
            return;
        Point logicalSize = viewSize;
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

        if (tiles == null) {
            final int dw = getIntrinsicWidth();
            final int dh = getIntrinsicHeight();
            final int w = logicalSize.x;
            final int h = logicalSize.y;
            RectF scaledBounds;
            RectF finalBounds = new RectF();
            RectF finalArea = new RectF(0, 0, w, h);
            {
                // Generate the required transform.
                scaledBounds = finalBounds;
                float dwf = (float) dw;
                float dhf = (float) dh;
                float vwf = finalArea.width();
                float vhf = finalArea.height();

                final Matrix m;

                // An image with zero width or height gets empty fitted bounds.
                if (dwf == 0.0f || dhf == 0.0f)
                    scaledBounds.setEmpty();
                else if (ImageView.ScaleType.FIT_XY.equals(scaleType)) {
                    scaledBounds.set(finalArea);
                } else if (ImageView.ScaleType.CENTER.equals(scaleType)) {
                    m = GeometryPoolFactory.createMatrix();
                    final RectF tempImg = GeometryPoolFactory.createRect(dwf, dhf);
                    m.setTranslate((vwf - dwf) * 0.5f, (vhf - dhf) * 0.5f);
                    m.mapRect(scaledBounds, tempImg);
                    GeometryPoolFactory.recycleRect(tempImg);
                    GeometryPoolFactory.recycleMatrix(m);
                    scaledBounds.left += finalArea.left;
                    scaledBounds.right += finalArea.left;
                    scaledBounds.top += finalArea.top;
                    scaledBounds.bottom += finalArea.top;
                } else if (ImageView.ScaleType.CENTER_CROP.equals(scaleType)) {
                    m = GeometryPoolFactory.createMatrix();
                    final RectF tempImg = GeometryPoolFactory.createRect(dwf, dhf);
                    float scale;
                    float dx = 0, dy = 0;
                    if (vhf * dwf > vwf * dhf) {
                        scale = vhf / dhf;
                        dx = MathUtils.interpolate(dw, scale, vwf, 0.5f);
                    } else {
                        scale = vwf / dwf;
                        dy = MathUtils.interpolate(dh, scale, vhf, 0.5f);
                    }
                    m.setScale(scale, scale);
                    m.postTranslate(dx, dy);
                    m.mapRect(scaledBounds, tempImg);
                    GeometryPoolFactory.recycleRect(tempImg);
                    GeometryPoolFactory.recycleMatrix(m);
                    scaledBounds.left += finalArea.left;
                    scaledBounds.right += finalArea.left;
                    scaledBounds.top += finalArea.top;
                    scaledBounds.bottom += finalArea.top;
                } else if (ImageView.ScaleType.CENTER_INSIDE.equals(scaleType)) {
                    float scale;
                    if (dwf <= vwf && dhf <= vhf)
                        scale = 1.0f;
                    else
                        scale = Math.min(vwf / dwf,
                                vhf / dhf);
                    m = GeometryPoolFactory.createMatrix();
                    final RectF tempImg = GeometryPoolFactory.createRect(dwf, dhf);
                    float dx = MathUtils.interpolate(dw, scale, vwf, 0.5f);
                    float dy = MathUtils.interpolate(dh, scale, vhf, 0.5f);
                    m.setScale(scale, scale);
                    m.postTranslate(dx, dy);
                    m.mapRect(scaledBounds, tempImg);
                    GeometryPoolFactory.recycleRect(tempImg);
                    GeometryPoolFactory.recycleMatrix(m);
                    scaledBounds.left += finalArea.left;
                    scaledBounds.right += finalArea.left;
                    scaledBounds.top += finalArea.top;
                    scaledBounds.bottom += finalArea.top;
                } else if (scaleType.equals(scaleType)) {
                    // Fits the image inside the viewport, keeping its aspect ratio and centring
                    // it. Example: a 2000x3000 image in a 1000x1000 view scales by min(0.5, 0.333)
                    // to about 667x1000.
                    m = GeometryPoolFactory.createMatrix();
                    RectF tempSrc = GeometryPoolFactory.createRect(dwf, dhf);
                    RectF tempDst = GeometryPoolFactory.createRect(finalArea.width(), finalArea.height());
                    RectF tempResult = GeometryPoolFactory.createRect(dwf, dhf);
                    m.setRectToRect(tempResult, tempDst, Matrix.ScaleToFit.CENTER);
                    m.mapRect(scaledBounds, tempSrc);
                    GeometryPoolFactory.recycleRect(tempDst);
                    GeometryPoolFactory.recycleRect(tempResult);
                    GeometryPoolFactory.recycleRect(tempSrc);
                    GeometryPoolFactory.recycleMatrix(m);
                    scaledBounds.left += finalArea.left;
                    scaledBounds.right += finalArea.left;
                    scaledBounds.top += finalArea.top;
                    scaledBounds.bottom += finalArea.top;
                } else if (ImageView.ScaleType.FIT_START.equals(scaleType)) {
                    m = GeometryPoolFactory.createMatrix();
                    RectF tempSrc = GeometryPoolFactory.createRect(dwf, dhf);
                    RectF tempDst = GeometryPoolFactory.createRect(finalArea.width(), finalArea.height());
                    RectF tempResult = GeometryPoolFactory.createRect(dwf, dhf);
                    m.setRectToRect(tempResult, tempDst, Matrix.ScaleToFit.START);
                    m.mapRect(scaledBounds, tempSrc);
                    GeometryPoolFactory.recycleRect(tempDst);
                    GeometryPoolFactory.recycleRect(tempResult);
                    GeometryPoolFactory.recycleRect(tempSrc);
                    GeometryPoolFactory.recycleMatrix(m);
                    scaledBounds.left += finalArea.left;
                    scaledBounds.right += finalArea.left;
                    scaledBounds.top += finalArea.top;
                    scaledBounds.bottom += finalArea.top;
                } else if (ImageView.ScaleType.FIT_END.equals(scaleType)) {
                    Matrix fitMatrix = GeometryPoolFactory.createMatrix();
                    RectF tempSrc = GeometryPoolFactory.createRect(dwf, dhf);
                    RectF tempDst = GeometryPoolFactory.createRect(finalArea.width(), finalArea.height());
                    RectF tempResult = GeometryPoolFactory.createRect(dwf, dhf);
                    fitMatrix.setRectToRect(tempResult, tempDst, Matrix.ScaleToFit.END);
                    fitMatrix.mapRect(scaledBounds, tempSrc);
                    GeometryPoolFactory.recycleRect(tempDst);
                    GeometryPoolFactory.recycleRect(tempResult);
                    GeometryPoolFactory.recycleRect(tempSrc);
                    GeometryPoolFactory.recycleMatrix(fitMatrix);
                    scaledBounds.left += finalArea.left;
                    scaledBounds.right += finalArea.left;
                    scaledBounds.top += finalArea.top;
                    scaledBounds.bottom += finalArea.top;
                } else {
                    scaledBounds.set(finalArea);
                }
            }
            // The level is log2 of image pixels per view pixel, rounded; in the 2000x3000 example,
            // 2000 / 667 = 3 gives round(1.58) = 2. Images smaller than the view give a negative
            // level, which is clamped to 0.
            int level = (int) Math.round(Math.log(1f / (scaledBounds.width() / dw)) / Math.log(2));
            if (level < 0)
                level = 0;
            int sample = 1 << level;
            // For a power of two, sampleLevel of 1 << level returns level again, so max equals
            // level.
            int max = sampleLevel(sample);
            // Row i holds tiles decoded at sample 1 << i, the sharpest at row 0; the last row is
            // one tile covering the whole image at the coarsest sample.
            tiles = new Tile[max + 1][];
            tiles[max] = new Tile[] {new Tile(sample, new Rect(0, 0, dw, dh))};
            for (int i = 0; i < max; i++) {
                sample = 1 << i;
                // Each tile spans the view size times its sample in image pixels, so once decoded
                // at that sample it is about one view in size. In the example, row 0 splits 2000
                // by 1000 and 3000 by 1000 into 2x3 tiles, and row 1 splits 2000 by 2000 and 3000
                // by 2000 into 1x2 tiles.
                int[] xOffsets = splitSizes(dw, w * sample);
                int[] yOffsets = splitSizes(dh, h * sample);
                Tile[] levelTiles = new Tile[xOffsets.length * yOffsets.length];
                for (int y = 0; y < yOffsets.length; y++) {
                    for (int x = 0; x < xOffsets.length; x++) {
                        // Tile edges come from consecutive offsets, so the tiles in a row abut
                        // without gaps and the last one reaches the image edge.
                        int left = x == 0 ? 0 : xOffsets[x - 1];
                        int top = y == 0 ? 0 : yOffsets[y - 1];
                        // Stored row-major, at index columns * y + x.
                        levelTiles[xOffsets.length * y + x] = new Tile(sample,
                                new Rect(left,  top, xOffsets[x], yOffsets[y]));
                    }
                }
                tiles[i] = levelTiles;
            }
        }
        if (tiles != null) {
            // Only the whole-image tile is requested here; this method requests nothing from the
            // finer rows.
            Tile tile = tiles[tiles.length - 1][0];
            // 0: não carregado, 1: carregando
            if (tile.loadState == 0) {
                // Setting state 1 before the request keeps a repeated computeTiles from requesting
                // the same tile twice.
                tile.loadState = 1;
                source.requestTile(0, tile.sampleSize, tile.bounds);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // getBounds gives the clip area; tiles are drawn inside it in image pixel coordinates.
        Rect finalArea = getBounds();
        Matrix matrix;
        canvas.save();

        // clip the canvas so that none of drawing operations will overdraw
        canvas.clipRect(finalArea);

        // Removing and re-posting message 0 delays it to 50 ms after the latest draw, so during
        // continuous redraws it fires only once drawing pauses.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 50);

        {
            if (paint == null) {
                // Filtering and anti-aliasing smooth the tiles, which are drawn at a different
                // scale from their bitmaps.
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(true);
            }
            Paint bitmapPaint = paint;
            Tile[][] tiles = this.tiles;
            // Walks from the last row down to row 0, so sharper tiles are painted over the coarse
            // whole-image tile wherever both are loaded.
            if (tiles != null)
                for (int level = tiles.length - 1; level >= 0; level--)
                    for (Tile tile : this.tiles[level])
                        // 2: carregado
                        if (tile.loadState == 2 && tile.bitmap != null) {
                            // The matrix scales the bitmap onto its tile bounds; a sample-4 tile
                            // bitmap of 500x750 for bounds 0,0,2000,3000 is scaled by 4 in both
                            // directions.
                            matrix = new Matrix();
                            RectF initialBound = new RectF(0, 0, tile.bitmap.getWidth(),
                                    tile.bitmap.getHeight());
                            RectF finalBound = new RectF(tile.bounds);
                            // A zero-sized bitmap keeps the identity matrix rather than dividing
                            // by zero.
                            if (initialBound.width() != 0 && initialBound.height() != 0) {
                                matrix.reset();
                                matrix.postTranslate(-initialBound.left, -initialBound.top);
                                matrix.postScale(finalBound.width() / initialBound.width(),
                                        finalBound.height() / initialBound.height());
                                matrix.postTranslate(finalBound.left, finalBound.top);
                            }
                            canvas.drawBitmap(tile.bitmap,
                                    matrix,
                                    bitmapPaint);
                        }
        }

        // Restoring undoes the clip, so later drawing on this canvas is not confined to the
        // bounds.
        canvas.restore();
    }

    /**
     * Libera a imagem da memória
     */
    public final void release() {
        // Set first so that any later setSource or computeTiles returns at once.
        recycled = true;
        // Libera a fonte de dados
        TileSource s = source;
        if (s != null) {
            HashMap cache = s.cache;
            s.released = true;
            // The decoder is recycled and cleared so the source cannot decode again.
            if (s.regionDecoder != null) {
                BitmapRegionDecoder regionDecoder = s.regionDecoder;
                regionDecoder.recycle();
                s.regionDecoder = null;
            }
            // Every cached bitmap is recycled before the map is cleared; dropping the tiles
            // afterwards leaves draw with nothing to paint.
            for (Bitmap bitmap : (Collection<Bitmap>) cache.values())
                bitmap.recycle();
            cache.clear();
            source = null;
        }
        tiles = null;
    }

    /**
     * Não implementado
     * @param alpha
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * Não implementado
     * @param cf
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * Não implementado
     * @param dither
     */
    @Override
    public void setDither(boolean dither) {
    }

    /**
     * Não implementado
     * @param filter
     */
    @Override
    public void setFilterBitmap(boolean filter) {
    }

    /**
     * Retorna a altura natural da fonte de dados
     * @return Valor da altura natural, em pixels
     */
    @Override
    public int getIntrinsicHeight() {
        TileSource s = source;
        // Zero before setSource or after release, in which case computeTiles gets empty fitted
        // bounds.
        if (s != null)
            return s.height;
        return 0;
    }

    /**
     * Retorna a largura natural da fonte de dados
     * @return Valor da largura natural, em pixels
     */
    @Override
    public int getIntrinsicWidth() {
        TileSource s = source;
        // Follows the same rule as getIntrinsicHeight: the source's width, or zero when there is
        // no source.
        if (s != null)
            return s.width;
        return 0;
    }

    @Override
    public int getOpacity() {
        // Translucent because draw paints only loaded tiles and leaves the rest of the bounds
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
