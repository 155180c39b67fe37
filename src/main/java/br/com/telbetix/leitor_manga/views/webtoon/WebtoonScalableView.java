package br.com.telbetix.leitor_manga.views.webtoon;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.reader.zoom.SmoothInterpolator;

/** A strip of pages that can be moved and zoomed as one: its children are drawn through transformMatrix. */
public class WebtoonScalableView extends FrameLayout {

    public static final SmoothInterpolator INTERPOLATOR = new SmoothInterpolator();

    public final Matrix transformMatrix = new Matrix();

    public WebtoonScalableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the children where transformMatrix puts them. */
    public void updateTransform() {
        float[] values = new float[9];
        transformMatrix.getValues(values);
        setPivotX(0f);
        setPivotY(0f);
        setScaleX(values[Matrix.MSCALE_X]);
        setScaleY(values[Matrix.MSCALE_Y]);
        setTranslationX(values[Matrix.MTRANS_X]);
        setTranslationY(values[Matrix.MTRANS_Y]);
    }
}
