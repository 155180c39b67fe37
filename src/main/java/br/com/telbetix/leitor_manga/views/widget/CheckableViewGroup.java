package br.com.telbetix.leitor_manga.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.save.SaveOptionListener;

/** A row of options of which one is checked at a time; the listener hears the checked index. */
public class CheckableViewGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private SaveOptionListener listener;
    private boolean updating;

    public CheckableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof CompoundButton) ((CompoundButton) child).setOnCheckedChangeListener(this);
    }

    public void setOnSelectionChangeListener(SaveOptionListener listener) {
        this.listener = listener;
    }

    /** The index of the checked option, or -1. */
    public int getSelectedIndex() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CompoundButton && ((CompoundButton) child).isChecked()) return i;
        }
        return -1;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (!checked || updating) return;
        updating = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != button && child instanceof CompoundButton) ((CompoundButton) child).setChecked(false);
        }
        updating = false;
        if (listener != null) listener.onSaveModeSelected(indexOfChild(button));
    }
}
