package app.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Takes a view away once its fade out ends. */
public final class FadeOutListener extends AnimatorListenerAdapter {

    public final View view;
    public final int kind;

    public FadeOutListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
    }
}
