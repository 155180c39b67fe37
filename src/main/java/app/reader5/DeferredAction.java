package app.reader5;

import android.widget.Button;

import app.comic.adapter.BackgroundTask;

/** Work posted to the UI queue (kind 12: a failed cover decode tried again, its button held). */
public final class DeferredAction implements Runnable {

    public final BackgroundTask task;
    public final int kind;
    public final Button button;

    public DeferredAction(BackgroundTask task, int kind, Button button) {
        this.task = task;
        this.kind = kind;
        this.button = button;
    }

    @Override
    public void run() {
        button.setEnabled(false);
        new BackgroundTask(task.owner, task.data, task.target, task.mode).start();
    }
}
