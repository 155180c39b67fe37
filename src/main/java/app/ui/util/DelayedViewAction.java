/*
 * DelayedViewAction is a Runnable for deferred view work: actions 0 to 3 pass the view to a
 * matching StorageVolumeUtils method, and any other value shows the soft keyboard for the view.
 */
package app.ui.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class DelayedViewAction implements Runnable {

    public final int action;
    public final View view;

    /**
     * The view comes first and the action code second.
     */
    public DelayedViewAction(View view, int i) {
        this.action = i;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                StorageVolumeUtils.prepareView(this.view);
                return;
            case 1:
                StorageVolumeUtils.refreshView(this.view);
                return;
            case 2:
                StorageVolumeUtils.resetView(this.view);
                return;
            case 3:
                StorageVolumeUtils.releaseView(this.view);
                return;
            default:
                View view = this.view;
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT, and the request takes effect only if
                // the view can take input focus.
                view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
                return;
        }
    }
}
