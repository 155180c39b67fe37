package app.ui.util;

import android.view.View;

/**
 * Takes the taps and long presses of a view and hands them to clickListener, which a list sets
 * at each bind.
 */
public final class ClickBinder implements View.OnClickListener, View.OnLongClickListener {

    public Object clickListener;

    public ClickBinder(View view) {
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (clickListener instanceof View.OnClickListener) ((View.OnClickListener) clickListener).onClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        return clickListener instanceof View.OnLongClickListener && ((View.OnLongClickListener) clickListener).onLongClick(view);
    }
}
