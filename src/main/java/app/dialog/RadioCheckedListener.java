package app.dialog;

import android.util.Pair;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import app.action.ActionItem;

/** The action picked in the reader action picker (kind 1), from the radio paired with it. */
public final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final ReaderActionDialog dialog;
    public final Pair[] pairs;
    public final CompoundButton enabledSwitch;
    public final int kind;

    public RadioCheckedListener(ReaderActionDialog dialog, Pair[] pairs, CompoundButton enabledSwitch, int kind) {
        this.dialog = dialog;
        this.pairs = pairs;
        this.enabledSwitch = enabledSwitch;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (Pair pair : pairs) {
            if ((Integer) pair.second == checkedId) {
                dialog.touchPosition = (ActionItem) pair.first;
                if (dialog.actionPresenter != null) {
                    dialog.actionPresenter.onActionSelected(dialog.touchPosition, enabledSwitch.isChecked());
                }
            }
        }
    }
}
