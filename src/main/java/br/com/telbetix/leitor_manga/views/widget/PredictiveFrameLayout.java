package br.com.telbetix.leitor_manga.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame a predictive-back gesture shrinks and moves while the finger is down. */
public class PredictiveFrameLayout extends FrameLayout {

    public PredictiveFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the frame back where the gesture took it from. */
    public static void resetProgress(PredictiveFrameLayout layout) {
        layout.animate().scaleX(1f).scaleY(1f).translationX(0f).setDuration(150).start();
    }
}
