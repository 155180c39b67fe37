package app.ui.actions;

import android.view.View;

/** A button of the reader's bars, which takes presses and long presses. */
public interface ActionButtonListener extends View.OnClickListener, View.OnLongClickListener {
}
