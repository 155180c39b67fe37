/*
 * Loads one thumbnail bitmap for a comic, a book or a page, and hands progress and results to the
 * UI thread as RequestTask objects. load() picks cache and fallback files and fills a missing
 * cache by decoding from comic storage, an ImageSource or an options stream. It then decodes to a
 * target size, center-crops oversized results and posts the outcome. enqueue submits the request
 * to the pool's executor as a ThumbnailTask, and startThread hands it to a BackgroundTask. Most
 * decoding runs in a task started by startTask while the loading thread blocks until the shared
 * loading flag clears; the volatile state field is read across threads, and values of 4 and above
 * stop loading.
 */
package br.com.telbetix.leitor_manga.image_loader;

import thumbnails.ThumbnailRequestBuilder;
import imaging.ImageSize;

import app.ui.util.BitmapCacheConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Keep;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.AbstractExecutorService;

import app.backup.BackgroundTask;
import app.misc.DataHolder;
import reader.ThumbnailTask;
import app.thumbnail.BitmapDecodeTask;
import app.thumbnail.ImagePool;
import app.thumbnail.RequestTask;
import app.thumbnail.ThumbnailOptions;
import app.thumbnail.ThumbnailRequestFactory;

import manager.ComicManager;

import app.storage.ComicStorage;

import model.Comic;

import loader.FileInfoLoader;

import app.source.ImageSource;

import source.LoaderImageSource;

import decode.DecodeTask;
import decode.StreamDecodeTask;

public class PoolThumbnailRequest implements Comparable {
    /**
     * Request settings shared with the pool; loaded false marks a pool request, which reads the
     * pool's flags and sizes and posts through the pool's handler.
     */
    public ThumbnailRequestFactory options;
    /**
     * Read from other threads: 3 after a successful load, 4 after recycle, 5 after cancel or
     * destroy, 6 when a source or stream was missing or its bytes empty.
     */
    public volatile int state;
    /**
     * Given to each decode task as its target; cancel reads the request held in that target's
     * value and cancels it too.
     */
    public DataHolder holder;
    public boolean finished;
    /**
     * Decode task most recently started by startTask.
     */
    public BitmapDecodeTask task;

    /**
     * Set during load only when the file exists; a zero-length file clears it, and a missing file
     * leaves the flag as it was.
     */
    public boolean cacheFileValid;
    public boolean fallbackFileValid;
    public File cacheFile;
    public File fallbackFile;
    /**
     * True while a decode task runs; waitForThumbnail spins until it turns false, and cancel
     * clears it.
     */
    public boolean loading;

    /**
     * Current result; decode tasks receive this request, and decodeSource and decodeBytes return
     * this field once the wait ends.
     */
    public Bitmap bitmap;
    /**
     * ThumbnailTask submitted by enqueue, kept so cancel can flag it.
     */
    public ThumbnailTask pendingTask;

    /**
     * Options for a request not tied to a pool: loaded is true, so load reads its loader or comic
     * paths, falls back to 100 by 150 dp as the target size, and posts through a fresh main-thread
     * Handler.
     */
    public static ThumbnailRequestFactory createDefaultOptions() {
        ThumbnailRequestFactory options = new ThumbnailRequestFactory();
        options.position = 2;
        options.pageNumber = 0;
        options.width = 0;
        options.height = 0;
        options.cancelled = true;
        options.loaded = true;
        return options;
    }

    /**
     * Builds a four-thread pool whose thumbnails are 200 dp wide and 1.5 times that tall in
     * RGB_565, which takes two bytes per pixel and has no alpha. corePoolSize also serves as bit
     * flags in load: 4 sets only the 4 bit, so cache files come from the comic's thumbnailPath.
     * For example, a minSize of 400 px gives a maxSize of 600.
     */
    public static ImagePool createThumbnailOptions(Context context) {
        int minSize = Utils.dpToPx(context, 200);
        ThumbnailOptions options = ThumbnailOptions.defaults();
        options.corePoolSize = 4;
        options.maxPoolSize = 4;
        options.minSize = minSize;
        options.maxSize = (int) (minSize * 1.5);
        options.config = Bitmap.Config.RGB_565;
        return options.createPool();
    }

    /**
     * Options for a pool request: loaded is false, so load chooses cache files from the pool's
     * corePoolSize flags and posts through the pool's mainHandler.
     */
    public static ThumbnailRequestFactory createOptionsWithLoader(ImagePool pool) {
        ThumbnailRequestFactory options = new ThumbnailRequestFactory();
        options.position = 2;
        options.pageNumber = 0;
        options.loaded = false;
        options.width = 0;
        options.height = 0;
        options.cancelled = true;
        options.pool = pool;
        return options;
    }

    /**
     * Cancels a request still at state 2 or lower, clears the options' references and then drops
     * them, recycles the held bitmap and ends at state 5, so later load and enqueue calls return
     * early.
     */
    @Keep
    public void destroy() {
        if (this.state <= 2) cancel();
        if (this.options != null) {
            this.options.loader = null;
            this.options.comic = null;
            this.options.state = 0;
            this.options.position = 0;
            this.options.listener = null;
            this.options.pageNumber = 0;
        }
        this.options = null;
        this.cacheFile = null;
        this.fallbackFile = null;

        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

        this.state = 5;
    }

    /** An older version's request, built from the fields it sets. */
    public static ThumbnailRequestBuilder builder() {
        return new ThumbnailRequestBuilder();
    }

    /** The older version's name for startThread. */
    public final void execute() {
        startThread();
    }

    /**
     * Starts a BackgroundTask built with this request; nothing here waits for it.
     */
    public final void startThread() {
        BackgroundTask thread = new BackgroundTask(12, this);
        thread.start();
    }

    /**
     * Runs the whole load on the calling thread, which blocks in waitForThumbnail while decode
     * tasks run. RequestTask codes go to the UI thread as it proceeds: 1 at the start, 2 for a
     * reusable bitmap, 3 when no bitmap results, 4 with a result.
     */
    public final void load() {

        if (state >= 4) return;
        postToUiThread(new RequestTask(this, 1));

        // a bitmap that is still usable is handed over directly
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            postToUiThread(new RequestTask(this, 2));
            return;
        }

        // A request without a pool needs a loader or a comic to have any file to read; pool
        // requests (loaded false) always enter.
        if (!options.loaded || this.options.loader != null || this.options.comic != null) {

            // prepare cache and fallback files
            if (options.loaded) {
                if (this.options.loader != null) {
                    this.cacheFile = Utils.getThumbnailFile(this.options.loader.getFilePath());
                    this.fallbackFile = Utils.getCoverFile(this.options.loader.coverPath);
                }
                if (this.options.comic != null) {
                    this.cacheFile = new File(this.options.comic.thumbnailPath);
                }
            } else {
                // Each set bit of the pool's corePoolSize picks a cache file source, and a later
                // bit overrides an earlier one: 0x10 the page thumbnail, 2 the loader thumbnail
                // plus cover fallback, 4 the comic thumbnail, 8 the comic if present else the
                // loader. With corePoolSize 4 only the comic path is used.
                if ((this.options.pool.options.corePoolSize & 0x10) == 0x10)
                    this.cacheFile = Utils.getPageThumbnailFile(this.options.pageNumber);

                if ((this.options.pool.options.corePoolSize & 2) == 2) {
                    this.cacheFile = Utils.getThumbnailFile(this.options.loader.getFilePath());
                    this.fallbackFile = Utils.getCoverFile(this.options.loader.coverPath);
                }

                if ((this.options.pool.options.corePoolSize & 4) == 4)
                    this.cacheFile = new File(this.options.comic.thumbnailPath);

                if ((this.options.pool.options.corePoolSize & 8) == 8) {
                    if (this.options.comic != null) this.cacheFile = new File(this.options.comic.thumbnailPath);
                    else this.cacheFile = Utils.getThumbnailFile(this.options.loader.getFilePath());
                }
            }

            // validate cache and fallback files
            if (this.cacheFile != null) {
                if (this.cacheFile.isFile()) {
                    if (this.cacheFile.length() == 0) {
                        this.cacheFileValid = false;
                        this.cacheFile.delete();
                    } else {
                        this.cacheFileValid = true;
                    }
                }
            }

            if (this.fallbackFile != null) {
                if (this.fallbackFile.isFile()) {
                    if (this.fallbackFile.length() == 0) {
                        this.fallbackFileValid = false;
                        this.fallbackFile.delete();
                    } else {
                        this.fallbackFileValid = true;
                    }
                }
            }

            // With no usable file, options.state picks how to regenerate: 2 streams from comic
            // storage, 1 opens a source through FileInfoLoader, 4 reads the stream of
            // options.options. Results of 2 and 1 are written to cacheFile; 4 is kept in memory
            // only.
            if (!this.cacheFileValid && !this.fallbackFileValid) {

                // try streaming the page from the comic storage
                if (this.options.state == 2 && this.cacheFile != null) {
                    try {

                        Comic pdf = this.options.loader;

                        final ComicManager manager = new ComicManager(KuroReaderApp.getInstance().getApplicationContext());
                        manager.open();
                        manager.setComicPath(pdf.getFilePath());
                        final ComicStorage storage = manager.storage;

                        // Decode type 2 runs a StreamDecodeTask when the cache config recycles
                        // bitmaps; otherwise type 5 runs a DecodeTask in mode 1.
                        final int DECODE = BitmapCacheConfig.getInstance().recycle ? 2 : 5;
                        final InputStream stream = storage.openPageStream(this.options.loader, false);
                        Bitmap decoded = null;
                        try {
                            decoded = decodeBytes(Utils.readBytes(stream), BitmapCacheConfig.getInstance().quality, DECODE, Bitmap.Config.ARGB_8888);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        this.bitmap = decoded;
                        // Written to cacheFile before sizing, so the next load finds a valid cache
                        // and skips this step.
                        saveToDisk();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // try decoding from file provider
                else if (this.options.state == 1 && this.cacheFile != null) {
                    try {

                        ImageSource source = null;

                        if (this.options.loader != null) {
                            source = FileInfoLoader
                                    .openComic(
                                            KuroReaderApp.getInstance().getApplicationContext(),
                                            this.options.loader);
                        } else if (this.options.comic != null) {
                            final ComicBookData comic = this.options.comic;
                            source = FileInfoLoader
                                    .openBook(
                                            KuroReaderApp.getInstance().getApplicationContext(),
                                            comic);

                            int pageCount = this.options.comic.pageCount;
                        }

                        if (source != null) {
                            final int DECODE = BitmapCacheConfig.getInstance().recycle ? 2 : 5;
                            this.bitmap = decodeSourceSafely(source, BitmapCacheConfig.getInstance().quality, DECODE, Bitmap.Config.ARGB_8888);
                            saveToDisk();
                            source.close();
                        } else {
                            // With no loader or comic to open, state 6 skips the sizing step below
                            // and RequestTask 3 is posted instead.
                            state = 6;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // try decoding from the stream of the request options
                else if (this.options.state == 4) {
                    try {
                        if (this.options.options != null) {
                            final int DECODE = BitmapCacheConfig.getInstance().recycle ? 2 : 5;
                            final InputStream stream = this.options.options.openStream();
                            Bitmap decoded = null;
                            try {
                                decoded = decodeBytes(Utils.readBytes(stream), BitmapCacheConfig.getInstance().quality, DECODE, Bitmap.Config.ARGB_8888);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            this.bitmap = decoded;
                        } else {
                            state = 6;
                        }
                    } catch (IOException e) {
                        // A stream that cannot be opened fails the request the same way.
                        state = 6;
                    }
                }
            }
        }

        System.currentTimeMillis();
        // resize bitmap to fit destination imageview
        if (state < 4) {
            // Target size: the request's width and height, else the pool's minSize by maxSize,
            // else 100 by 150 dp; a listener's visible rect with two positive sides replaces both.
            int width;
            int height;

            width = this.options.width;
            if (width == 0) {
                if (this.options.pool != null) width = this.options.pool.options.minSize;
                else width = Utils.dpToPx(100);

            }

            height = this.options.height;
            if (height == 0) {
                if (this.options.pool != null) height = this.options.pool.options.maxSize;
                else height = Utils.dpToPx(150);

            }

            if (this.options.listener != null) {
                Rect bounds = this.options.listener.getVisibleRect();
                if (bounds != null)
                    if (bounds.width() > 0 && bounds.height() > 0) {
                        width = bounds.width();
                        height = bounds.height();
                    }
            }

            ImageSize size = new ImageSize();
            size.width = width;
            size.height = height;

            // once a decode step has run its result is final and is not resized
            boolean loaded = false;

            // check if cache or fallback files are valid
            if (bitmap == null) {

                // Cache files are read here only when no bitmap exists yet, and the fallback only
                // when a cacheFile was set. A file decode sets loaded, so its result is never
                // cropped below.
                if (cacheFile != null) {
                    if (this.cacheFileValid) {
                        this.bitmap = decodeFile(this.cacheFile, size, BitmapCacheConfig.getInstance().config);
                        loaded = true;
                    } else if (fallbackFile != null && this.fallbackFileValid) {
                        this.bitmap = decodeFile(this.fallbackFile, size, BitmapCacheConfig.getInstance().config);
                        loaded = true;
                    }
                }
            }

            // Requests without a pool may name their own cacheFile in options, which is preferred
            // when it exists as a file.
            if (!loaded && this.options.loaded) {
                if (this.options.cacheFile != null && this.options.cacheFile.isFile()) {
                    this.bitmap = decodeFile(this.options.cacheFile, size, BitmapCacheConfig.getInstance().config);
                    loaded = true;
                } else if (this.cacheFile != null && this.cacheFileValid) {
                    this.bitmap = decodeFile(this.cacheFile, size, BitmapCacheConfig.getInstance().config);
                    loaded = true;
                } else if (this.fallbackFile != null && this.fallbackFileValid) {
                    this.bitmap = decodeFile(this.fallbackFile, size, BitmapCacheConfig.getInstance().config);
                    loaded = true;
                }
            }

            // options.state 3 decodes a page straight from the pool's source: type 5 when the
            // memory cache is on, type 1 otherwise. A non-null source sets loaded even if the
            // decode yields null.
            if (!loaded && this.options.state == 3) {
                try {
                    if (this.options.pool.options.source != null) {
                        if (this.options.pool.options.useMemoryCache) {
                            this.bitmap =
                                    decodeSourceSafely(
                                            this.options.pool.options.source, size,
                                            5,
                                            this.options.pool != null ? this.options.pool.options.config : Bitmap.Config.RGB_565);
                        } else {
                            this.bitmap = decodeSourceSafely(
                                    this.options.pool.options.source, size,
                                    1,
                                    this.options.pool != null ? this.options.pool.options.config : Bitmap.Config.RGB_565);
                        }
                        loaded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A bitmap not yet marked loaded, such as one from the regeneration step, is scaled to
            // cover the target and center-cropped when either side exceeds it.
            if (!loaded && bitmap != null) {
                // resize and crop bitmap to fit imageview if it is larger than its size

                int bw = bitmap.getWidth();
                int bh = bitmap.getHeight();

                if (bw > size.width || bh > size.height) {
                    final float bitmap_ratio = (float) bw / (float) bh;
                    final float container_ratio = (float) size.width / (float) size.height;

                    try {
                        final Matrix matrix = new Matrix();

                        // bitmap is wider than container
                        // bw:bh = cw:ch
                        int x = 0, y = 0;

                        // Wider than the target: scale to the target height and crop the width to
                        // height times the target ratio, centered. For 1200x800 into 400x600, 1.5
                        // >= 0.667, the scale is 0.75, the cropped width 533 and x 333, giving
                        // about 400x600.
                        if (bitmap_ratio >= container_ratio) {
                            float scale = (float) size.height / (float) bh;
                            int croppedWidth = (int) (bh * container_ratio);

                            x = (bw - croppedWidth) / 2;
                            bw = croppedWidth;
                            matrix.postScale(scale, scale);
                        }
                        // bitmap is higher than container
                        else {
                            // Taller than the target: scale to the target width and crop the
                            // height to width divided by the target ratio, centered vertically.
                            float scale = (float) size.width / (float) bw;
                            int croppedHeight = (int) (bw / container_ratio);

                            y = (bh - croppedHeight) / 2;
                            bh = croppedHeight;
                            matrix.postScale(scale, scale);
                        }

                        // check if the config matches the pool's config
                        if (this.bitmap.getConfig() != (this.options.pool != null ? this.options.pool.options.config : Bitmap.Config.RGB_565)) {

                            // converting config
                            final Bitmap temp_bitmap = this.bitmap.copy(this.options.pool != null ? this.options.pool.options.config : Bitmap.Config.RGB_565, false);
                            // The copy exists before the original is recycled, so the pixels
                            // survive in the pool's config, or RGB_565 when there is no pool.
                            this.bitmap.recycle();
                            this.bitmap = temp_bitmap;

                        }

                        // x, y, bw and bh select the centered source region and the matrix scales
                        // it, with filtering on; the source is recycled only after the new bitmap
                        // exists.
                        final Bitmap scaledBitmap = Bitmap.createBitmap(
                                this.bitmap,
                                x, y,
                                bw,
                                bh,
                                matrix, true);

                        this.bitmap.recycle();
                        this.bitmap = scaledBitmap;
                    } catch (Exception e) {
                        // A failed resize keeps the current bitmap and broadcasts the message.
                        KuroReaderApp.getInstance().broadcastLog("ThumbnailRequest -> loadBitmap() -> Resizing : " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            // With no bitmap, RequestTask 3 is posted and state is left unchanged.
            if (this.bitmap == null) postToUiThread(new RequestTask(this, 3));
            else {
                // A cancel or recycle from another thread (state 4 and up) is not overwritten.
                if (this.state < 4) this.state = 3;
                postToUiThread(new RequestTask(this, 4));
                // state is volatile. This re-check catches a recycle() or destroy() from another
                // thread before or after state was set to 3.
                if (state >= 4) recycle();
            }

        } else {
            // Reached by requests recycled, cancelled or destroyed, or failed while regenerating
            // (states 4 to 6).
            postToUiThread(new RequestTask(this, 3));
        }
    }

    /**
     * Hands the request to the pool's thumbnailExecutor as a ThumbnailTask, or parks it in
     * pool.queue when the pool is marked destroyed. state is checked again before submitting
     * because another thread may recycle the request meanwhile. Exceptions, including a rejected
     * submit, are printed and dropped.
     */
    public final void enqueue() {
        if (state < 4) {

            final ImagePool pool = options.pool;
            try {

                final AbstractExecutorService thumbnailExecutor = pool.thumbnailExecutor;

                if (pool.destroyed) {
                    pool.queue.add(this);
                    return;
                }

                if (state < 4) {
                    final ThumbnailTask task = new ThumbnailTask(this);
                    this.pendingTask = task;

                    thumbnailExecutor.submit(task);
                }

            } catch (Exception er) {
                er.printStackTrace();
            }
        }
    }

    @Override
    public final int compareTo(Object o) {
        PoolThumbnailRequest request = (PoolThumbnailRequest) o;
        if (options.loader != null) {
            return options.loader.getFilePath().compareTo(
                    request.options.loader.getFilePath());
        } else if (options.comic != null && request.options.comic != null) {
            return options.comic.compareTo(
                    request.options.comic);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Requests at state 2 or lower go through cancel; any other state is set to 4.
     */
    @Keep
    public void recycle() {
        if (this.state <= 2) cancel();
        else {
            this.state = 4;
        }
    }

    /**
     * Sleeps in 1 ms steps until loading turns false, returning early on interrupt; either way the
     * thread's interrupt status ends up cleared.
     */
    @Keep
    public void waitForThumbnail() {
        while (this.loading) {
            if (Thread.interrupted()) break;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * Recycles the bitmap shown through a BitmapDrawable, clears the view, then recycles this
     * request. Errors while recycling are ignored, and the view is cleared regardless.
     */
    public final void clearView(ImageView imageView) {

        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {

                try {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null) bitmap.recycle();
                } catch (Exception er) {

                } finally {
                    imageView.setImageBitmap(null);
                }
            }
        }
        recycle();
    }

    /** Stops the load and empties view, which this request no longer fills. */
    public final void cancel(android.widget.ImageView view) {
        clearView(view);
    }

    /**
     * Clears loading in every case, which releases a thread waiting in waitForThumbnail. Only pool
     * requests still at state 0 are cancelled further: state becomes 5, the queued ThumbnailTask
     * and the decode task are flagged, and the request held by the task's target is cancelled too.
     */
    public final void cancel() {
        loading = false;
        if (!this.options.loaded) {
            if (this.state == 0) {
                this.state = 5;

                if (pendingTask != null) pendingTask.cancelled = true;
                if (this.task != null) {
                    this.task.cancelled = true;

                    if (task.target != null)
                        ((PoolThumbnailRequest) task.target.value).cancel();
                }
            }
        }
    }

    /**
     * LoaderImageSource pages are decoded directly at the request's pageNumber using only the
     * target height, without a decode task; a source with zero pages gives null. Any exception is
     * printed and yields null.
     */
    public final Bitmap decodeSourceSafely(ImageSource source, ImageSize size, int type, final Bitmap.Config config) {
        try {
            if (source instanceof LoaderImageSource) {
                return ((LoaderImageSource) source).decodePage(options.pageNumber, size.height, false);
            } else if (source.getPageCount() == 0) return null;

            return decodeSource(source, size, type, config);
        } catch (Exception er) {
            er.printStackTrace();
        }
        return null;

    }

    /**
     * Blocks the caller until the task ends: loading is set before submitting, and
     * waitForThumbnail spins until it clears. Tasks go to the pool's resizeExecutor when it is
     * live, or to a new thread for requests without a pool. A pool request whose resizeExecutor is
     * missing or shut down starts nothing and returns with loading still true.
     */
    public final void startTask(BitmapDecodeTask task) {

        loading = true;

        this.task = task;
        this.task.target = this.holder;

        if (this.options.pool != null && this.options.pool.resizeExecutor != null && !this.options.pool.resizeExecutor.isShutdown()) {
            this.options.pool.resizeExecutor.submit(this.task);
            waitForThumbnail();
        } else if (this.options.loaded) {
            Thread thread = new Thread(this.task);
            thread.start();
            waitForThumbnail();
        }
    }

    /**
     * Reads the whole file into memory and decodes it as type 1, a DecodeTask in mode 3; any error
     * gives null.
     */
    public final Bitmap decodeFile(File file, ImageSize size, final Bitmap.Config config) {
        try {

            return decodeBytes(Utils.readBytes(new FileInputStream(file)), size, 1, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Type 1, 3, 4 or 5 runs a DecodeTask in mode 3, 0, 2 or 1, and type 2 runs a
     * StreamDecodeTask. Any other type starts nothing and returns the current bitmap. useCache is
     * on when there is no pool or the pool enables its memory cache. A null source sets state 6
     * and returns null.
     */
    public final Bitmap decodeSource(ImageSource source, ImageSize size, int type, final Bitmap.Config config) {
        if (source == null) this.state = 6;
        else {
            boolean useCache = this.options.pool == null || this.options.pool.options.useMemoryCache;
            // type 2 decodes through a stream task, the others select a DecodeTask mode
            if (type == 1) {
                startTask(
                        new DecodeTask(
                                this, source, size.width, size.height, config, useCache, 3));

            } else if (type == 2) {
                startTask(
                        new StreamDecodeTask(
                                this, source, size.width, size.height, config, useCache));

            } else if (type == 3) {
                startTask(
                        new DecodeTask(
                                this, source, size.width, size.height, config, useCache, 0));

            } else if (type == 4) {
                startTask(
                        new DecodeTask(
                                this, source, size.width, size.height, config, useCache, 2));
            } else if (type == 5) {
                startTask(
                        new DecodeTask(
                                this, source, size.width, size.height, config, useCache, 1));
            }
            return this.bitmap;
        }

        return null;
    }

    /**
     * Uses the same type mapping as decodeSource but over in-memory bytes; null or empty bytes set
     * state 6 and return null.
     */
    public final Bitmap decodeBytes(byte[] bytes, ImageSize size, int type, final Bitmap.Config config) {
        if (bytes == null || bytes.length == 0) this.state = 6;
        else {
            boolean useCache = this.options.pool == null || this.options.pool.options.useMemoryCache;
            // type 2 decodes through a stream task, the others select a DecodeTask mode
            if (type == 1) {
                startTask(
                        new DecodeTask(
                                this, bytes, size.width, size.height, config, useCache, 3));

            } else if (type == 2) {
                startTask(
                        new StreamDecodeTask(
                                this, bytes, size.width, size.height, config, useCache));

            } else if (type == 3) {
                startTask(
                        new DecodeTask(
                                this, bytes, size.width, size.height, config, useCache, 0));

            } else if (type == 4) {
                startTask(
                        new DecodeTask(
                                this, bytes, size.width, size.height, config, useCache, 2));
            } else if (type == 5) {
                startTask(
                        new DecodeTask(
                                this, bytes, size.width, size.height, config, useCache, 1));
            }
            return this.bitmap;
        }
        return null;
    }

    /**
     * Writes the bitmap to cacheFile only for a pool request with maxPoolSize above 1 and an
     * unrecycled bitmap. BitmapCacheConfig.threads selects JPEG at jpegQuality for 1 or lossless
     * PNG for 2; any other value leaves an empty file, which the next load deletes as invalid.
     */
    public final void saveToDisk() {
        if (this.options != null)
            if (this.options.pool != null) {
                if (this.options.pool.options.maxPoolSize > 1) {
                    if (this.cacheFile != null)
                        if (bitmap != null && !bitmap.isRecycled()) {
                            try (FileOutputStream out = new FileOutputStream(this.cacheFile)) {

                                if (BitmapCacheConfig.getInstance().threads == 1)
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, BitmapCacheConfig.getInstance().jpegQuality, out);
                                else if (BitmapCacheConfig.getInstance().threads == 2)
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                                out.flush();
                            } catch (Exception e) {
                                // A partial file is not left to be read as a cached thumbnail.
                                this.cacheFile.delete();
                            }
                        }
                }
            }
    }

    /**
     * Pool requests post through the pool's mainHandler; others create a Handler on the main
     * Looper for each post. Either way the runnable runs later on the main thread, not inline.
     */
    public final void postToUiThread(Runnable runnable) {
        if (this.options.loaded)
            new Handler(Looper.getMainLooper()).post(runnable);
        else
            this.options.pool.mainHandler.post(runnable);
    }

    /**
     * Two requests are equal when their options are equal, and hashCode follows the same options,
     * so requests with equal options count as duplicates in hashed collections.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PoolThumbnailRequest that = (PoolThumbnailRequest) o;
        return this.options.equals(that.options);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.options);
    }
}
