/*
 * RepeatingTimerTask is a Runnable that waits on its lock in steps of timeoutMillis and calls
 * onTimeout on the holder when at least that long has passed since lastTouch. It stops when
 * stopped is set or the thread is interrupted. A task with repeat false also stops after its first
 * timeout.
 */
package app.ui.util;

import app.reader5.StatusBarHolder;

public final class RepeatingTimerTask implements Runnable {

    public final StatusBarHolder target;
    /**
     * Code that sets stopped should notify this lock while holding it, so the wait ends at once
     * instead of at the next timeout.
     */
    public final Object lock;
    public boolean stopped;
    public long timeoutMillis;
    public long lastTouch;
    public final boolean repeat;

    public RepeatingTimerTask(StatusBarHolder statusBarHolder, long timeoutMillis, boolean repeat) {
        this.target = statusBarHolder;
        this.lock = new Object();
        this.stopped = false;
        this.timeoutMillis = timeoutMillis;
        this.repeat = repeat;
    }

    @Override
    public final void run() {
        try {
            synchronized (this.lock) {
                while (!this.stopped) {
                    // A timeout of 0 means wait until notified, as Object.wait(0) does.
                    this.lock.wait(this.timeoutMillis);
                    if (this.stopped) {
                        return;
                    }
                    // With a timeout of 3000 and a touch 1000 ms before waking, 1000 is below
                    // 3000, so the holder is not called and another wait begins.
                    if (System.currentTimeMillis() - this.lastTouch >= this.timeoutMillis) {
                        this.target.onTimeout();
                        if (!this.repeat) {
                            return;
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
        }
    }
}
