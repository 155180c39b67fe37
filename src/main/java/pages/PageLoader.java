package pages;

import android.os.HandlerThread;

import async.LoadHandler;

/** The reader's page loading thread; handler queues PageTasks on it. */
public final class PageLoader {

    public final HandlerThread thread;
    public final LoadHandler handler;

    public PageLoader() {
        thread = new HandlerThread("page-loader");
        thread.start();
        handler = new LoadHandler(thread.getLooper());
    }

    public void quit() {
        handler.removeCallbacksAndMessages(null);
        thread.quitSafely();
    }
}
