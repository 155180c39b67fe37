package app.dialog;

/**
 * A progress step posted to the UI thread, chosen by kind: 12 the files cleared by a
 * CacheDeleteDialog, 14 the files handled by a FileActionDialog; value is how many are done.
 */
public final class DialogProgressRunnable implements Runnable {

    public final int value;
    public final int kind;
    public final Object owner;

    public DialogProgressRunnable(int value, int kind, Object owner) {
        this.value = value;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (kind == 12) {
            ((CacheDeleteDialog) owner).progressIndicator.setProgress(value);
        } else {
            ((FileActionDialog) owner).progressIndicator.setProgress(value);
        }
    }
}
