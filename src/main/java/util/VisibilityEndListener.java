package util;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.view.View;

/** Hides a view once the animation that closes it ends (kinds 13 and 14 alike). */
public final class VisibilityEndListener extends AnimatorListenerAdapter {

    public final View view;
    public final int kind;

    public VisibilityEndListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.INVISIBLE);
    }
}
