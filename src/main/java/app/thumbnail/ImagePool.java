/*
 * Owns the shared resources for thumbnail decoding: two fixed-size thread pools, a Glide bitmap
 * pool and byte-array pool sized from device memory, and the list of active requests. The
 * constructor builds the executors first, then sizes both pools with a MemorySizeCalculator built
 * from the application context. Decode tasks reach this object through their request's options to
 * borrow byte arrays. destroy tears things down in order: requests, queue, executors, then bitmap
 * memory. initExecutors rebuilds only the executors that are missing or shut down.
 */
package app.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.engine.executor.GlideExecutor.UncaughtThrowableStrategy;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import android.app.ActivityManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

public final class ImagePool {
    public final int cpuCount;
    public final ThumbnailOptions options;

    public final ArrayList<PoolThumbnailRequest> activeRequests;
    public final ConcurrentLinkedDeque queue = new ConcurrentLinkedDeque();

    public final Handler mainHandler;
    public BitmapPool bitmapPool;
    public LruArrayPool byteArrayPool;
    public volatile boolean destroyed = false;
    public MemorySizeCalculator memoryConfig;
    public ThreadPoolExecutor thumbnailExecutor;
    public ThreadPoolExecutor resizeExecutor;

    /**
     * Create a new Image Loader
     *
     * @param options     loader configuration
     * @param mainHandler UI main handler
     */
    public ImagePool(ThumbnailOptions options, Handler mainHandler) {
        new HashMap<>();
        this.options = options;
        this.activeRequests = new ArrayList<>();
        new ArrayList<>();
        this.mainHandler = mainHandler;

        // cpuCount has to be set before initExecutors, which sizes the thumbnail executor from it.
        this.cpuCount = Runtime.getRuntime().availableProcessors();
        this.initExecutors();

        // The fields start null, so on construction each of these checks is true and every pool
        // gets built.
        if (memoryConfig == null) {
            Context context = KuroReaderApp.getInstance().getApplicationContext();
            memoryConfig = new MemorySizeCalculator.Builder(context).build();
        }

        if (bitmapPool == null) {
            // Only a positive bitmap pool size gets an LruBitmapPool; zero or less uses a pool that
            // keeps nothing.
            if (memoryConfig.getBitmapPoolSize() > 0) {
                List<Bitmap.Config> fixedConfigs = Arrays.asList(Bitmap.Config.values());
                HashSet<Bitmap.Config> configs = new HashSet<>(fixedConfigs);
                // Adding null lets the LRU pool accept bitmaps whose config is null.
                configs.add(null);
                if (Build.VERSION.SDK_INT >= 26) {
                    // From API 26 on, hardware bitmaps live in graphics memory and cannot be
                    // reused as decode targets, so they are kept out of the pool.
                    configs.remove(Bitmap.Config.HARDWARE);
                }
                bitmapPool = new LruBitmapPool(memoryConfig.getBitmapPoolSize(), Collections.unmodifiableSet(configs));
            } else {
                bitmapPool = new BitmapPoolAdapter();
            }
        }

        if (byteArrayPool == null) {
            int arrayPoolSize = memoryConfig.getArrayPoolSizeInBytes();
            // LruArrayPool evicts its least recently used arrays once their total size passes this
            // byte budget.
            byteArrayPool = new LruArrayPool(arrayPoolSize);
        }
    }

    /**
     * Example: if 100 dp is 300 px, minSize is 300 and maxSize is (int)(300 × 1.5) = 450. The core
     * and max counts of 2 and 4 are only stored in options; initExecutors sizes the executors on
     * its own.
     */
    public static ImagePool create(Context context) {
        int minSize = Utils.dpToPx(context, 100);

        ThumbnailOptions options = ThumbnailOptions.defaults();
        options.corePoolSize = 2;
        options.maxPoolSize = 4;
        options.minSize = minSize;
        options.maxSize = (int) ((float) minSize * 1.5F);
        options.config = Bitmap.Config.RGB_565;
        return options.createPool();
    }

    /**
     * Each request is recycled before the list is emptied, so no recycled request stays reachable
     * from the pool.
     */
    public void recycleRequests() {
        ArrayList<PoolThumbnailRequest> requests = this.activeRequests;
        for (int i = 0; i < requests.size(); i++) {
            requests.get(i).recycle();
        }
        requests.clear();
    }

    /**
     * Requests are destroyed before the executors shut down. shutdown refuses new tasks but lets
     * tasks already queued run to completion.
     */
    public void destroy() {
        for (Object request : this.activeRequests) {
            ((PoolThumbnailRequest) request).destroy();
        }
        activeRequests.clear();
        queue.clear();
        if (thumbnailExecutor != null) {
            thumbnailExecutor.shutdown();
        }
        if (resizeExecutor != null) {
            resizeExecutor.shutdown();
        }
        bitmapPool.clearMemory();
        // Waits until no other thread holds the array pool
        synchronized (byteArrayPool) {}
        System.gc();
    }

    /**
     * Each executor has equal core and max sizes and an unbounded queue, so its thread count is
     * fixed and extra work waits in line. Resize gets 4 threads, or 1 when the thumb_low_memory
     * preference is on. Thumbnail gets one thread per CPU, for example 8 on an eight-core device.
     */
    public void initExecutors() {
        if(resizeExecutor == null || resizeExecutor.isShutdown()) {
            //resize
            int maxThreads = 4;
            if(KuroReaderApp.getInstance().preferences.getBoolean("thumb_low_memory", false)) {
                maxThreads = 1;
            }

            long keepAliveTime = 10L;
            TimeUnit unit = TimeUnit.SECONDS;
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
            UncaughtThrowableStrategy threadKind = UncaughtThrowableStrategy.LOG;
            ThreadFactory threadFactory = new NamedThreadFactory(threadKind, "resize");
            resizeExecutor = new ThreadPoolExecutor(maxThreads, maxThreads, keepAliveTime, unit, workQueue, threadFactory);
        }
        if(thumbnailExecutor == null || thumbnailExecutor.isShutdown()) {
            //thumbnail
            long keepAliveTime = 10L;
            int maxThreads = this.cpuCount;

            TimeUnit unit = TimeUnit.SECONDS;
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
            ThreadFactory threadFactory = new NamedThreadFactory(UncaughtThrowableStrategy.LOG, "thumbnail");
            thumbnailExecutor = new ThreadPoolExecutor(maxThreads, maxThreads, keepAliveTime, unit, workQueue, threadFactory);
        }
    }
}
