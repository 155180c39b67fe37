package app.reader5;

import androidx.fragment.app.DialogFragment;

/**
 * A library step run on the UI thread. Kind 0 shows the new size of the selection. A task that
 * runs behind a progress dialog keeps it in progressDialog, where its cancel button closes it.
 */
public final class LibraryTask implements Runnable {

    public final LibraryGridFragment fragment;
    public final int kind;
    public DialogFragment progressDialog;

    public LibraryTask(LibraryGridFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0 && fragment.isAdded()) {
            fragment.updateSelection();
        }
    }
}
