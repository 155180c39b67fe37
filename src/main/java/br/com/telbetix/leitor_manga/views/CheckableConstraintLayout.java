package br.com.telbetix.leitor_manga.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A row that can be checked; the listener hears each change. */
public class CheckableConstraintLayout extends ConstraintLayout implements Checkable {

    /** Told when the row is checked or unchecked. */
    public interface OnCheckItemChangeListener {
        void onCheckedChanged(CheckableConstraintLayout layout, boolean checked);
    }

    public boolean checked;
    private OnCheckItemChangeListener listener;

    public CheckableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckItemChangeListener(OnCheckItemChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        setActivated(checked);
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
