package app.ui.common;

import android.view.View;

/** The button of a ConfirmationSnackbar: it closes the bar. */
public final class SnackbarActionListener implements View.OnClickListener {

    public final ConfirmationSnackbar snackbar;
    public final int kind;

    public SnackbarActionListener(ConfirmationSnackbar snackbar, int kind) {
        this.snackbar = snackbar;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        snackbar.dismiss();
    }
}
