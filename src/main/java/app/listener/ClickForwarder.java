package app.listener;

import android.view.View;
import android.widget.CompoundButton;

/** A tap on a row toggles the switch it holds (kind 2). */
public final class ClickForwarder implements View.OnClickListener {

    public final CompoundButton target;
    public final int kind;

    public ClickForwarder(CompoundButton target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        target.toggle();
    }
}
