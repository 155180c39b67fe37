package br.com.telbetix.leitor_manga.views.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.checkbox.MaterialCheckBox;

/** A check box laid out like a preference row: its text beside the box, the whole row tappable. */
public class PreferenceCheckbox extends MaterialCheckBox {

    public PreferenceCheckbox(Context context) {
        super(context);
    }

    public PreferenceCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
