package app.threads;

import android.os.Process;

/** A worker thread of the image loader; it runs its task at background priority. */
public final class LoaderThread extends Thread {

    public LoaderThread(Runnable task) {
        super(task);
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }
}
