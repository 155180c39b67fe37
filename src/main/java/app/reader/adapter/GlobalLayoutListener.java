package app.reader.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

import app.reader5.BaseReaderFragment;

import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;

/**
 * Waits for the first layout of view, then stops listening. Kind 1: the reader controls setup
 * takes the laid-out width as the widest control bar. Kind 2: a main-screen page is told its host
 * is laid out.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Object owner;
    public final View view;
    public final int kind;

    public GlobalLayoutListener(Object owner, View view, int kind) {
        this.owner = owner;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        if (view.getWidth() == 0) return;
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (kind == 1) {
            SplitViewerSetupActivity activity = (SplitViewerSetupActivity) owner;
            activity.maxControlBarWidth = view.getWidth();
            activity.setupSliders();
        } else {
            ((BaseReaderFragment) owner).onHostReady();
        }
    }
}
