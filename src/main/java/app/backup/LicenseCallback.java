package app.backup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.dialog.DialogListener;

/**
 * The licence dialog of a screen (kind 1: the reader): confirming opens the app's store page;
 * otherwise the screen goes on as it is.
 */
public final class LicenseCallback implements DialogListener {

    public final Activity activity;
    public final int kind;

    public LicenseCallback(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDialogConfirmed() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    @Override
    public void onDialogClosed() {
    }

    @Override
    public void onDismiss() {
    }
}
