package app.reader.zoom;

import android.view.animation.Interpolator;

/** Eases out: fast at first, slowing to a stop (a cubic curve). */
public final class SmoothInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float rest = 1f - input;
        return 1f - rest * rest * rest;
    }
}
