package readerui;

import app.dialog.DialogListener;

import br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity;

/** Kind 0 closes the older reader when the dialog is confirmed; kind 1 on any answer. */
public class ReaderDialogListener implements DialogListener {

    public final ModularReaderActivity activity;
    public final int kind;

    public ReaderDialogListener(ModularReaderActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDialogConfirmed() {
        activity.finish();
    }

    @Override
    public void onDialogClosed() {
        if (kind == 1) activity.finish();
    }

    @Override
    public void onDismiss() {
        if (kind == 1) activity.finish();
    }
}
