package snackbar;

import android.view.View;

/** Closes a confirmation snackbar (kind 1). */
public final class DismissClickListener implements View.OnClickListener {

    public final ConfirmationSnackbar snackbar;
    public final int kind;

    public DismissClickListener(ConfirmationSnackbar snackbar, int kind) {
        this.snackbar = snackbar;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        snackbar.dismiss();
    }
}
