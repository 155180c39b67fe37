package core;

import android.app.Activity;

import app.dialog.DialogListener;
import app.dialog.LicenseDialog;

/** The "leave without saving?" dialog: confirming closes the screen. */
public final class ConfirmExitListener implements DialogListener {

    public final Activity activity;
    public final LicenseDialog dialog;
    public final int kind;
    public final boolean saved;

    public ConfirmExitListener(Activity activity, LicenseDialog dialog, int kind, boolean saved) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
        this.saved = saved;
    }

    @Override
    public void onDialogConfirmed() {
        activity.finish();
    }

    @Override
    public void onDialogClosed() {
    }

    @Override
    public void onDismiss() {
    }
}
