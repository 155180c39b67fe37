/*
 * Click handler for FavoriteSelectionDialog's buttons. Code 0 closes the dialog. Any other code
 * locks it, shows the progress layout with a please-wait text and a bar whose max is the comic
 * count, then starts BackgroundTask 8.
 */
package app.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.backup.BackgroundTask;

import br.com.telbetix.kuro_reader_pro.R;

public final class FavoriteDialogClickListener implements View.OnClickListener {

    public final int action;
    public final FavoriteSelectionDialog dialog;

    public FavoriteDialogClickListener(FavoriteSelectionDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                this.dialog.closeDialog(false, false);
                break;
            default:
                this.dialog.setInteractive(false);
                this.dialog.rootView.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                ((TextView) (this.dialog.rootView.findViewById(R.id.loading_text))).setText(R.string.please_wait);
                ((ProgressBar) (this.dialog.rootView.findViewById(R.id.deleteProgress))).setMax(dialog.comics.size());
                new BackgroundTask(8, this.dialog).start();
                break;
        }
    }

}
