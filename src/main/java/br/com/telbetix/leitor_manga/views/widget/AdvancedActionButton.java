package br.com.telbetix.leitor_manga.views.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/** A tab of the main menu: a button that stays checked while its page is shown. */
public class AdvancedActionButton extends MaterialButton {

    public AdvancedActionButton(Context context) {
        super(context);
        setCheckable(true);
    }

    public AdvancedActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheckable(true);
    }
}
