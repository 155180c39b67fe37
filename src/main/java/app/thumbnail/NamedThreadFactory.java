/*
 * Creates the threads for the pool's executors, naming each one with its prefix and a running
 * number and raising its priority.
 */
package app.thumbnail;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import com.bumptech.glide.load.engine.executor.GlideExecutor.UncaughtThrowableStrategy;
import app.threads.LoaderThread;

public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter = new AtomicInteger();
    public final String prefix;
    public final UncaughtThrowableStrategy threadGroup;

    public NamedThreadFactory(UncaughtThrowableStrategy threadGroup, String prefix) {
        this.threadGroup = threadGroup;
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Priority 9 is one below Thread.MAX_PRIORITY. The counter starts at 0, so the first
        // resize thread is image-loader-resize-thread-0, and AtomicInteger keeps numbers unique
        // when threads are created concurrently.
        final Thread thread = new LoaderThread(r);
        thread.setPriority(9);
        thread.setName("image-loader-" + this.prefix + "-thread-" + this.threadCounter.getAndIncrement());
        return thread;
    }
}
