package app.backup;

import app.dialog.LicenseDialog;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ViewerActivity;

/** The copy of a file for the reader reports (kind 0: its progress in percent, 1: an error). */
public final class ViewerProgressRunnable implements Runnable {

    public final ViewerActivity activity;
    public final int value;
    public final int kind;

    public ViewerProgressRunnable(ViewerActivity activity, int value, int kind) {
        this.activity = activity;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            activity.splashProgress.setIndeterminate(false);
            activity.splashProgress.setProgress(value);
            activity.splashTaskTextSub.setText(value + "%");
        } else {
            LicenseDialog dialog = LicenseDialog.newInstance();
            dialog.configure(R.string.error_opening_file, value, false, false, new ViewerHolder(0, activity));
            dialog.show(activity.getSupportFragmentManager(), "dialog_error");
        }
    }
}
