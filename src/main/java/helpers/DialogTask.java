package helpers;

import app.dialog.GenerateCbzDialog;

/** Work run behind a progress dialog; the dialog's cancel button sets cancelled. */
public abstract class DialogTask extends Thread {

    public GenerateCbzDialog dialog;
    public volatile boolean cancelled;
}
