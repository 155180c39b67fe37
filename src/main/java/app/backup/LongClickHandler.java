package app.backup;

import android.view.View;
import android.widget.Toast;

import app.reader3.ActionButtonController;

/**
 * Long press on a control bar button (kind 2): a button with a long-press action of its own (a
 * View.OnLongClickListener controller) runs it; others show their name.
 */
public final class LongClickHandler implements View.OnLongClickListener {

    public final int kind;
    public final ActionButtonController controller;

    public LongClickHandler(int kind, ActionButtonController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public boolean onLongClick(View view) {
        if (controller instanceof View.OnLongClickListener) {
            return ((View.OnLongClickListener) controller).onLongClick(view);
        }
        Toast.makeText(view.getContext(), controller.getSpec().titleRes, Toast.LENGTH_SHORT).show();
        return true;
    }
}
