package app.reader5;

import android.view.View;

/** Shows or hides a loading screen from the UI thread (kind 1). */
public final class LoadingRunnable implements Runnable {

    public final View view;
    public final boolean loading;
    public final int kind;

    public LoadingRunnable(View view, boolean loading, int kind) {
        this.view = view;
        this.loading = loading;
        this.kind = kind;
    }

    @Override
    public void run() {
        view.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
