package br.com.telbetix.leitor_manga.views.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.radiobutton.MaterialRadioButton;

/** A round check mark beside a choice; a tap on it or on its row checks it. */
public class CheckboxRoundView extends MaterialRadioButton {

    public CheckboxRoundView(Context context) {
        super(context);
    }

    public CheckboxRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Unlike a radio button, a second tap unchecks it. */
    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
