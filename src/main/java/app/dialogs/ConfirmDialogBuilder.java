package app.dialogs;

import android.content.Context;
import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Asks the user to confirm an action started from a view: it shows messageRes, with iconRes (-1
 * for none) and a confirm button reading titleRes; the confirm button runs onConfirm.
 */
public abstract class ConfirmDialogBuilder {

    public final Context context;
    public final View anchor;
    /** Unset, the button reads "Remove" and no message shows, as for a contents entry. */
    public int titleRes = R.string.misc_remove;
    public int messageRes;
    public int iconRes = -1;

    public ConfirmDialogBuilder(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public abstract void onConfirm();

    public void show() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                .setPositiveButton(titleRes, (dialog, which) -> onConfirm())
                .setNegativeButton(android.R.string.cancel, null);
        if (messageRes != 0) {
            builder.setMessage(messageRes);
        }
        if (iconRes != -1) {
            builder.setIcon(iconRes);
        }
        builder.show();
    }
}
