package maths;

/** Layout arithmetic. */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * The offset that places a length of size scaled by scale within space at fraction position:
     * 0.5 centres it. For example size 100, scale 2 and space 300 give 50.
     */
    public static float interpolate(float size, float scale, float space, float position) {
        return (space - size * scale) * position;
    }
}
