package app.dialog;

import android.view.View;

/** The buttons of the cache dialog: 0 cancels it, 1 closes it once the cache is cleared. */
public final class CacheDialogClickListener implements View.OnClickListener {

    public final CacheDeleteDialog dialog;
    public final int mode;

    public CacheDialogClickListener(CacheDeleteDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        dialog.closeDialog(false, false);
    }
}
