package br.com.telbetix.leitor_manga.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A row with round corners of a radius set from code, over the theme's secondary background. */
public class ShapeableLinearLayout extends LinearLayout {

    private final GradientDrawable shape = new GradientDrawable();

    public ShapeableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setColor(app.ui.util.StorageVolumeUtils.resolveColor(context, br.com.telbetix.kuro_reader_pro.R.attr.window_backgroundSecondary));
        setBackground(shape);
        setClipToOutline(true);
    }

    public void setCornerRadius(float radius) {
        shape.setCornerRadius(radius);
    }
}
