/*
 * HeightAnimationUpdater copies each animated value into the view's layout height and asks for a
 * new layout, so the view grows or shrinks frame by frame.
 */
package app.ui.util;

import android.animation.ValueAnimator;
import android.view.View;

public final class HeightAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    /**
     * All four branches run the same code, so the mode does not change what happens.
     */
    public final int mode;
    public final View view;

    public HeightAnimationUpdater(View view, int i) {
        this.mode = i;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                View expandableView = this.view;
                // The animator must produce Integer values, as ofInt does, or the cast throws.
                // Changing the params alone does not re-measure the view, which is why
                // requestLayout follows.
                expandableView.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                expandableView.requestLayout();
                return;
            case 1:
                View collapsedView = this.view;
                collapsedView.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                collapsedView.requestLayout();
                return;
            case 2:
                View scrollview = this.view;
                scrollview.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                scrollview.requestLayout();
                return;
            default:
                View view = this.view;
                view.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                view.requestLayout();
                return;
        }
    }
}
