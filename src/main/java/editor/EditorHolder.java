package editor;

import app.dialog.DialogListener;
import app.reader.adapter.ReaderController;
import app.reader2.ComicHolder;

/**
 * A holder of a screen's task, chosen by kind; activity is what it works for. Kind 10 listens to
 * the reader's "no images" dialog (activity is the ComicHolder that loaded the comic): closing it
 * leaves the reader. The comic editor's save step keeps its editor here.
 */
public final class EditorHolder implements DialogListener {

    public final int kind;
    public final Object activity;

    public EditorHolder(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    private void closeReader() {
        if (kind == 10) {
            ((ReaderController) ((ComicHolder) activity).second).host.activity.finish();
        }
    }

    @Override
    public void onDialogConfirmed() {
        closeReader();
    }

    @Override
    public void onDialogClosed() {
        closeReader();
    }

    @Override
    public void onDismiss() {
        closeReader();
    }
}
