package app.backup;

import br.com.telbetix.leitor_manga.ViewerActivity;

/** The file for the reader is copied (kind 0): the reader opens it. */
public final class ViewerRefreshRunnable implements Runnable {

    public final ViewerActivity activity;
    public final int kind;

    public ViewerRefreshRunnable(ViewerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.isCopying = false;
        activity.openReader();
    }
}
