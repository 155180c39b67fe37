package app.widget;

import android.view.View;
import android.widget.CompoundButton;

/** A tap on a switch's label toggles the switch. */
public final class LabelClickListener implements View.OnClickListener {

    public final CompoundButton button;
    public final int kind;

    public LabelClickListener(CompoundButton button, int kind) {
        this.button = button;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        button.toggle();
    }
}
