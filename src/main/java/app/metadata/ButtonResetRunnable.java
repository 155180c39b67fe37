/*
 * Restores ValidateKeyCallback's save button after a failed validation by enabling it and putting
 * back its save label. It is posted to the button, so the change runs on the UI thread. The type
 * records which callback posted it: 0 from onMessage, 1 from onConnectError, 2 from deliver, and 3
 * from onBytes on a rejected or unreadable response. Every branch does the same work.
 */
package app.metadata;

import br.com.telbetix.kuro_reader_pro.R;

public final class ButtonResetRunnable implements Runnable {
    public final int type;
    /**
     * This is the callback whose save button is reset; the button is read from it when the
     * runnable runs.
     */
    public final ValidateKeyCallback owner;

    public ButtonResetRunnable(ValidateKeyCallback owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                ValidateKeyCallback validateKeyCallback = this.owner;
                validateKeyCallback.saveButton.setEnabled(true);
                validateKeyCallback.saveButton.setText(R.string.metadata_vine_key_save);
                return;
            }
            case 1: {
                ValidateKeyCallback validateKeyCallback = this.owner;
                validateKeyCallback.saveButton.setEnabled(true);
                validateKeyCallback.saveButton.setText(R.string.metadata_vine_key_save);
                return;
            }
            case 2: {
                ValidateKeyCallback validateKeyCallback = this.owner;
                validateKeyCallback.saveButton.setEnabled(true);
                validateKeyCallback.saveButton.setText(R.string.metadata_vine_key_save);
                return;
            }
            default: {
                ValidateKeyCallback validateKeyCallback = this.owner;
                validateKeyCallback.saveButton.setEnabled(true);
                validateKeyCallback.saveButton.setText(R.string.metadata_vine_key_save);
                return;
            }
        }
    }
}
