package app.listener;

import android.widget.CompoundButton;

import app.dialog.ReaderActionDialog;

/** The on switch of the reader action picker (kind 6): the action keeps, its state changes. */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final ReaderActionDialog dialog;

    public CheckedChangeHandler(int kind, ReaderActionDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        dialog.actionEnabled = checked;
        if (dialog.actionPresenter != null) {
            dialog.actionPresenter.onActionSelected(dialog.touchPosition, checked);
        }
    }
}
