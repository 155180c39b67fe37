package app.listener;

import android.view.View;

import app.reader5.BaseReaderFragment;

/** Kind 4: a main-screen page is told again when its host changes size. */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final int kind;
    public final Object owner;

    public LayoutChangeListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            ((BaseReaderFragment) owner).onHostReady();
        }
    }
}
