package app.reader5;

import app.tasks.UiTask;

import br.com.telbetix.leitor_manga.fragment.FileInfoFragment;

/** The end of a background step, run on the UI thread (kind 2: a file's details were read). */
public final class UiRunnable implements Runnable {

    public final int kind;
    public final UiTask task;

    public UiRunnable(int kind, UiTask task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        ((FileInfoFragment) task.target).showInfo();
    }
}
