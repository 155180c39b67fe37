/*
 * Animates a fixed translation of a view, moving a PinchImageView through translateImage or a
 * WebtoonScalableView through its transformMatrix followed by updateTransform. Each frame applies
 * only the share of (deltaX, deltaY) that matches the change in animated fraction since the
 * previous frame, so the frames add up to the whole offset. The animator registers itself as its
 * own update listener and cancels itself once the fraction reaches 1.
 */
package app.reader.zoom;

import android.animation.ValueAnimator;
import android.view.View;

import br.com.telbetix.leitor_manga.views.reader.PinchImageView;
import br.com.telbetix.leitor_manga.views.webtoon.WebtoonScalableView;

public final class ZoomAnimator
        extends ValueAnimator
        implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    /**
     * Fraction reached at the previous frame; starting at 0 makes the first frame move by deltaX
     * times its own fraction.
     */
    public float lastFraction;
    public final View target;
    public final float deltaX;
    public final float deltaY;

    public ZoomAnimator(PinchImageView v, float dx, float dy) {
        this.mode = 0;
        this.lastFraction = 0.0F;
        this.target = v;
        this.deltaX = dx;
        this.deltaY = dy;

        setFloatValues(0.0F, 1.0F);
        setDuration(200L);
        addUpdateListener(this);
    }

    /**
     * Unlike the pinch constructor, which keeps the default interpolator and 200 ms, this one uses
     * the webtoon view's shared interpolator and the given duration in milliseconds.
     */
    public ZoomAnimator(WebtoonScalableView v, float dx, float dy, int duration) {
        this.mode = 1;
        this.lastFraction = 0.0F;
        this.target = v;
        this.deltaX = dx;
        this.deltaY = dy;

        SmoothInterpolator interpolator = WebtoonScalableView.INTERPOLATOR;
        setInterpolator(interpolator);
        setFloatValues(0.0F, 1.0F);
        setDuration((long) duration);
        addUpdateListener(this);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (this.mode) {
            case 0:
                float frac = animation.getAnimatedFraction();
                // With deltaX 300, frames at fractions 0.3 and 0.7 move 90 and then 120 pixels,
                // and the final frame at 1.0 adds the last 90.
                float delta = frac - this.lastFraction;
                float scaledX = this.deltaX * delta;
                float scaledY = this.deltaY * delta;
                PinchImageView pinch = (PinchImageView) this.target;
                pinch.translateImage(scaledX, scaledY);
                this.lastFraction = frac;
                if (frac >= 1.0F) {
                    animation.cancel();
                }
                break;
            default:
                float frac2 = animation.getAnimatedFraction();
                float delta2 = frac2 - this.lastFraction;
                float scaledX2 = this.deltaX * delta2;
                float scaledY2 = this.deltaY * delta2;
                WebtoonScalableView scalable = (WebtoonScalableView) this.target;
                scalable.transformMatrix.postTranslate(scaledX2, scaledY2);
                scalable.updateTransform();
                this.lastFraction = frac2;
                if (frac2 >= 1.0F) {
                    animation.cancel();
                }
                break;
        }
    }
}
