/*
 * Posted to the reader's UI thread by DownloadTask. Kind 0 shows an error dialog, and any other
 * kind sets the progress bar to the given value.
 */
package app.reader;

import app.dialog.LicenseDialog;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

public final class ReaderUiRunnable implements Runnable {
    public final ModularReaderActivity activity;
    public final int progress;
    public final int kind;
    public ReaderUiRunnable(ModularReaderActivity activity, int progress, int kind){
        this.kind=kind;
        this.activity=activity;
        this.progress=progress;
    }
    @Override public final void run(){switch(kind){
        case 0:{
            // For kind 0, progress carries the message id from reportError, which is passed to
            // configure together with error_temporary_file. The DialogCallback of kind 0 finishes
            // the activity only when the dialog is confirmed.
            int id = this.progress;
            LicenseDialog dialog = LicenseDialog.newInstance();
            DialogCallback callback = new DialogCallback(activity, 0);
            dialog.configure(R.string.error_temporary_file, id, false, false, callback);
            dialog.show(activity.getSupportFragmentManager(), "dialog");
            return;
        }
        default:
            activity.progressBar.setProgress(progress);
            break;
    }}
}
