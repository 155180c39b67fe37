package app.dialog;

/** What a message dialog reports: its positive button, its negative button and its closing. */
public interface DialogListener {

    void onDialogConfirmed();

    void onDialogClosed();

    void onDismiss();
}
