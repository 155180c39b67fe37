package app.dialog;

import android.widget.Toast;

import app.ui.util.AbstractDecoder;

/**
 * Closes the progress dialog of a task from the UI thread: kind 1 after an error, which is shown,
 * kind 2 after the task ended well.
 */
public final class DialogAction implements Runnable {

    public final AbstractDecoder task;
    public final int kind;

    public DialogAction(AbstractDecoder task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        GenerateCbzDialog dialog = (GenerateCbzDialog) task.state;
        if (kind == 1 && dialog.getContext() != null) {
            Toast.makeText(dialog.getContext(), br.com.telbetix.kuro_reader_pro.R.string.share_error_unknown, Toast.LENGTH_LONG).show();
        }
        dialog.dismissAllowingStateLoss();
    }
}
