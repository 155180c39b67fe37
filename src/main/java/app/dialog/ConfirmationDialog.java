package app.dialog;

import androidx.fragment.app.DialogFragment;

/** A dialog closed by its button (ClickHandler's default case). */
public class ConfirmationDialog extends DialogFragment {
}
