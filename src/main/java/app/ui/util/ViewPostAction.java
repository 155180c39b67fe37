/*
 * ViewPostAction is a Runnable that passes its view and index to StorageVolumeUtils, calling
 * updateView for action 0 and applyToView for any other value.
 */
package app.ui.util;

import android.view.View;

public final class ViewPostAction implements Runnable {

    public final int action;
    public final View view;
    public final int index;

    /**
     * The second argument is the index and the third is the action, in the opposite order to the
     * field names.
     */
    public ViewPostAction(View view, int i, int action) {
        this.action = action;
        this.view = view;
        this.index = i;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                StorageVolumeUtils.updateView(this.view, this.index);
                break;
            default:
                StorageVolumeUtils.applyToView(this.view, this.index);
                break;
        }
    }
}
