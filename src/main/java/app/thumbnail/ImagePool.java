package app.thumbnail;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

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

import app.concurrent.ThreadKind;
import app.helpers.CipherProvider;
import app.memory.BitmapPool;
import app.memory.BitmapSizeStrategy;
import app.memory.CachingBitmapPool;
import app.memory.MemorySizeBuilder;
import app.reader2.BlacklistDialog;
import app.sizing.MemorySizes;

/**
 * Owns the resize and thumbnail executors plus the bitmap and byte-array pools. These are sized
 * from device memory when the pool is built.
 */
public final class ImagePool {
    public final int cpuCount;
    public final ThumbnailOptions options;

    public final ArrayList<PoolThumbnailRequest> activeRequests;
    public final ConcurrentLinkedDeque queue = new ConcurrentLinkedDeque();

    public final Handler mainHandler;
    public BitmapPool bitmapPool;
    public BlacklistDialog byteArrayPool;
    public volatile boolean destroyed = false;
    public MemorySizes memoryConfig;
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

        this.cpuCount = Runtime.getRuntime().availableProcessors();
        // Executors are created before memory sizing. memoryConfig is still null at this point, so
        // the sizing below always runs in the constructor.
        this.initExecutors();

        if (memoryConfig == null) {

            Context context = KuroReaderApp.getInstance().getApplicationContext();

            MemorySizeBuilder builder = new MemorySizeBuilder(context);
            MemorySizes memory = new MemorySizes();

            Context appContext = builder.context;

            float memoryCacheScreens = builder.memoryCacheScreens;
            ActivityManager activityManager = builder.activityManager;

            int arrayPoolSize;
            // Low-RAM devices get a 2 MiB byte-array pool, others 4 MiB.
            if (activityManager.isLowRamDevice()) {
                arrayPoolSize = 2097152;
            } else {
                arrayPoolSize = 4194304;
            }
            memory.arrayPoolSize = arrayPoolSize;

            // Heap budget is 33% of the memory class on low-RAM devices and 40% otherwise. A 256
            // MB class gives 268435456 × 0.4 = 107374182 bytes.
            int maxSize = Math.round((float)(activityManager.getMemoryClass() * 1024 * 1024) * (activityManager.isLowRamDevice() ? 0.33F : 0.4F));

            DisplayMetrics di = (DisplayMetrics) builder.screenDimensions.displayMetrics;
            // Four bytes per pixel for one full screen. At 1080×1920 that is 8294400 bytes.
            int screenSize = di.widthPixels * di.heightPixels * 4;
            int targetPoolSize = Math.round(((float) screenSize) * memoryCacheScreens);
            // The memory cache targets two screens' worth of pixels.
            int targetMemoryCacheSize = Math.round(((float) screenSize) * 2.0F);
            int availableSize = maxSize - arrayPoolSize;
            int totalSize = targetMemoryCacheSize + targetPoolSize;
            // The targets are used only if both fit in what is left after the array pool.
            // Otherwise that remainder is split into parts: the cache gets 2 and the bitmap pool
            // gets memoryCacheScreens. If memoryCacheScreens were 4, 60 MB available would give 20
            // MB cache and 40 MB pool.
            if (totalSize <= availableSize) {
                memory.memoryCacheSize = targetMemoryCacheSize;
                memory.bitmapPoolSize = targetPoolSize;
            } else {
                float part = (float) availableSize / (memoryCacheScreens + 2.0F);
                memory.memoryCacheSize = Math.round(2.0F * part);
                memory.bitmapPoolSize = Math.round(part * memoryCacheScreens);
            }

            if (Log.isLoggable("MemorySizeCalculator", Log.DEBUG)) {
                Log.d("MemorySizeCalculator", "Calculation complete, Calculated memory cache size: " + Formatter.formatFileSize(appContext, memory.memoryCacheSize) + ", pool size: " + Formatter.formatFileSize(appContext, memory.bitmapPoolSize) + ", byte array size: " + Formatter.formatFileSize(appContext, arrayPoolSize) + ", memory class limited? " + (totalSize > maxSize) + ", max size: " + Formatter.formatFileSize(appContext, maxSize) + ", memoryClass: " + activityManager.getMemoryClass() + ", isLowMemoryDevice: " + activityManager.isLowRamDevice());
            }
            memoryConfig = memory;
        }

        if (bitmapPool == null) {
            // Only a positive bitmap pool size gets a CachingBitmapPool; zero or less uses
            // CipherProvider.
            if (memoryConfig.bitmapPoolSize > 0) {
                BitmapSizeStrategy sizeStrategy = new BitmapSizeStrategy();
                List<Bitmap.Config> fixedConfigs = Arrays.asList(Bitmap.Config.values());
                HashSet<Bitmap.Config> configs = new HashSet<>(fixedConfigs);
                configs.add(null);
                if (Build.VERSION.SDK_INT >= 26) {
                    configs.remove(Bitmap.Config.HARDWARE);
                }
                Collections.unmodifiableSet(configs);
                bitmapPool = new CachingBitmapPool();
            } else {
                bitmapPool = new CipherProvider();
            }
        }

        if (byteArrayPool == null) {
            int arrayPoolSize = memoryConfig.arrayPoolSize;
            byteArrayPool = new BlacklistDialog(arrayPoolSize);
        }
    }

    public static ImagePool create(Context context) {
        // With a density of 2.0, 100 dp is 200 px, so thumbnails span 200 to 300 px.
        int minSize = Utils.dpToPx(context, 100);

        ThumbnailOptions options = ThumbnailOptions.defaults();
        options.corePoolSize = 2;
        options.maxPoolSize = 4;
        options.minSize = minSize;
        options.maxSize = (int) ((float) minSize * 1.5F);
        options.config = Bitmap.Config.RGB_565;
        return options.createPool();
    }

    public void recycleRequests() {
        ArrayList<PoolThumbnailRequest> requests = this.activeRequests;
        for (int i = 0; i < requests.size(); i++) {
            requests.get(i).recycle();
        }
        requests.clear();
    }

    public void destroy() {
        for (Object request : this.activeRequests) {
            ((PoolThumbnailRequest) request).destroy();
        }
        activeRequests.clear();
        // shutdown stops new submissions but lets queued tasks still run. initExecutors replaces a
        // shut-down executor.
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

    public void initExecutors() {
        // Each executor is rebuilt only when missing or shut down, so calling this after destroy
        // restores them.
        if(resizeExecutor == null || resizeExecutor.isShutdown()) {
            //resize
            int maxThreads = 4;
            // The "thumb_low_memory" preference limits resizing to a single thread.
            if(KuroReaderApp.getInstance().preferences.getBoolean("thumb_low_memory", false)) {
                maxThreads = 1;
            }

            long keepAliveTime = 10L;
            TimeUnit unit = TimeUnit.SECONDS;
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
            ThreadKind threadKind = new ThreadKind(1);
            ThreadFactory threadFactory = new NamedThreadFactory(threadKind, "resize");
            // Core equals max, and the queue is unbounded. Extra tasks wait in the queue instead
            // of adding threads, and core threads do not time out because allowCoreThreadTimeOut
            // is never set.
            resizeExecutor = new ThreadPoolExecutor(maxThreads, maxThreads, keepAliveTime, unit, workQueue, threadFactory);
        }
        if(thumbnailExecutor == null || thumbnailExecutor.isShutdown()) {
            //thumbnail
            long keepAliveTime = 10L;
            // One thumbnail thread per available processor.
            int maxThreads = this.cpuCount;

            TimeUnit unit = TimeUnit.SECONDS;
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
            ThreadFactory threadFactory = new NamedThreadFactory(new ThreadKind(1), "thumbnail");
            thumbnailExecutor = new ThreadPoolExecutor(maxThreads, maxThreads, keepAliveTime, unit, workQueue, threadFactory);
        }
    }
}
