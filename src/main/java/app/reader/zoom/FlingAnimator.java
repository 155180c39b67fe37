package app.reader.zoom;

import android.animation.ValueAnimator;

import br.com.telbetix.leitor_manga.views.reader.PinchImageView;

/** Keeps a zoomed page moving after a fling, slowing it down by a tenth each frame. */
public final class FlingAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    private final PinchImageView view;
    private final float[] velocity;

    public FlingAnimator(PinchImageView view, float velocityX, float velocityY) {
        this.view = view;
        this.velocity = new float[]{velocityX, velocityY};
        setFloatValues(0f, 1f);
        setDuration(1000000);
        addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.translateImage(velocity[0], velocity[1]);
        velocity[0] *= 0.9f;
        velocity[1] *= 0.9f;
        if (Math.abs(velocity[0]) < 1f && Math.abs(velocity[1]) < 1f) {
            animation.cancel();
        }
    }
}
