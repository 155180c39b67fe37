package br.com.telbetix.leitor_manga.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/** The reader's control bar: round corners of a radius set from code, all four or the top two. */
public class ShapeableCoordinatorLayout extends CoordinatorLayout {

    private final GradientDrawable shape = new GradientDrawable();

    public ShapeableCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setColor(app.ui.util.StorageVolumeUtils.resolveColor(context, br.com.telbetix.kuro_reader_pro.R.attr.window_backgroundSecondary));
        setBackground(shape);
        setClipToOutline(true);
    }

    public void setCornerRadius(float radius) {
        shape.setCornerRadius(radius);
    }

    /** top for the two upper corners, bottom for the two lower ones. */
    public void setCornerRadii(float top, float bottom) {
        shape.setCornerRadii(new float[] { top, top, top, top, bottom, bottom, bottom, bottom });
    }
}
