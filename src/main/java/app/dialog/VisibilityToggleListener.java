package app.dialog;

import android.view.View;

import app.ui.util.StorageVolumeUtils;

/**
 * Click listener that changes a target view's visibility through StorageVolumeUtils: mode 0
 * toggles it, and any other mode only hides it.
 */
public final class VisibilityToggleListener implements View.OnClickListener {
    public final int mode;
    public final View target;
    public VisibilityToggleListener(View target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch(this.mode){
            // case 0: toggle visibility
            // any other mode: hide always
            case 0:
                // Only VISIBLE counts as shown, so an INVISIBLE or GONE target is shown on the
                // next click.
                if (this.target.getVisibility() == View.VISIBLE) {
                    StorageVolumeUtils.hide(this.target);
                } else {
                    StorageVolumeUtils.show(this.target);
                }
                break;
            default: StorageVolumeUtils.hide(this.target); break;
        }
    }
}
