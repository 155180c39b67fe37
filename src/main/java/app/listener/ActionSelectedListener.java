package app.listener;

import android.widget.TextView;

import app.action.ActionItem;
import app.model.ActionSlot;

import br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity;

/**
 * Takes the action picked for one zone of the reader actions screen: mode 0 its tap, mode 1 its
 * long press. The zone is shown again and the actions are kept.
 */
public final class ActionSelectedListener {

    public final CustomizeReaderActionsActivity activity;
    public final int slot;
    public final TextView view;
    public final int mode;

    public ActionSelectedListener(Object owner, int slot, Object view, int mode) {
        this.activity = owner instanceof CustomizeReaderActionsActivity ? (CustomizeReaderActionsActivity) owner
                : (CustomizeReaderActionsActivity) ((app.backup.LongClickActionListener) owner).host;
        this.slot = slot;
        this.view = (TextView) view;
        this.mode = mode;
    }

    public void onActionSelected(ActionItem action, boolean enabled) {
        ActionSlot target = activity.slots[slot];
        if (mode == 1) {
            target.longAction = action;
            target.longEnabled = enabled;
        } else {
            target.action = action;
            target.value = enabled;
        }
        activity.bindSlot(view, target);
        CustomizeReaderActionsActivity.saveActions(activity);
    }
}
