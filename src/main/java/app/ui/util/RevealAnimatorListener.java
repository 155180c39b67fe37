package app.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows or hides a view around a circular reveal: kind 15 shows it as the reveal starts, kind 16
 * hides it when the reveal has closed.
 */
public final class RevealAnimatorListener extends AnimatorListenerAdapter {

    public final View view;
    public final int kind;

    public RevealAnimatorListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (kind == 15) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 16) {
            view.setVisibility(View.GONE);
        }
    }
}
