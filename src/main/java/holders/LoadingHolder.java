package holders;

import java.io.File;

import app.dialog.DialogListener;
import app.reader4.ReaderHelper;

import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

import entries.Entry;

/** The "copy is outdated" dialog (kind 4): confirming drops the old copy and opens the comic anew. */
public final class LoadingHolder implements DialogListener {

    public final ReaderHelper helper;
    public final int kind;
    public final Entry entry;

    public LoadingHolder(ReaderHelper helper, int kind, Entry entry) {
        this.helper = helper;
        this.kind = kind;
        this.entry = entry;
    }

    @Override
    public void onDialogConfirmed() {
        new File(entry.path).delete();
        ((ModularReaderActivity) helper.target).recreate();
    }

    @Override
    public void onDialogClosed() {
    }

    @Override
    public void onDismiss() {
    }
}
