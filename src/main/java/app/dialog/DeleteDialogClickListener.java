/*
 * Click handler for DeleteComicsDialog's three buttons, picked by the code given at construction.
 * Code 0 closes the dialog. Code 1 locks it, replaces the main view with a progress view whose bar
 * is sized to the comic count, and starts BackgroundTask 10. Any other code only raises
 * cancelRequested.
 */
package app.dialog;

import android.view.View;
import android.widget.ProgressBar;

import app.backup.BackgroundTask;

import br.com.telbetix.kuro_reader_pro.R;

public final class DeleteDialogClickListener implements View.OnClickListener {

    public final int action;
    public final DeleteComicsDialog dialog;

    public DeleteDialogClickListener(DeleteComicsDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                this.dialog.closeDialog(false, false);
                break;
            case 1:
                this.dialog.setInteractive(false);
                this.dialog.rootView.findViewById(R.id.delete_main_view).setVisibility(View.GONE);
                this.dialog.rootView.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                ((ProgressBar) (this.dialog.rootView.findViewById(R.id.deleteProgress))).setMax(dialog.comics.size());
                new BackgroundTask(10, this.dialog).start();
                break;
            default:
                this.dialog.cancelRequested = true;

        }
    }

}
