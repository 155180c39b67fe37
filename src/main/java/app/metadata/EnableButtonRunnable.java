/*
 * Re-enables a MaterialButton when posted to it, and type 0 also restores the key-save label.
 */
package app.metadata;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.button.MaterialButton;

public final class EnableButtonRunnable implements Runnable {
    public final int type;
    public final MaterialButton button;

    public EnableButtonRunnable(MaterialButton materialButton, int type) {
        this.type = type;
        this.button = materialButton;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                MaterialButton materialButton = this.button;
                materialButton.setEnabled(true);
                materialButton.setText(R.string.metadata_vine_key_save);
                return;
            // Any other type only enables the button and leaves its current text unchanged, such
            // as a progress label.
            default:
                this.button.setEnabled(true);
                return;
        }
    }
}
