/*
 * Creates and clears the geometry objects behind the two pools in GeometryPools: type 0 means
 * Matrix and every other value RectF, and that one choice drives both producing a new object and
 * resetting a reused one. The static methods only forward to GeometryPools.
 */
package app.reader.zoom;

import app.ui.util.AbstractDecoder;

import android.graphics.Matrix;
import android.graphics.RectF;

public final class GeometryPoolFactory extends AbstractDecoder {

    public final int type;

    public GeometryPoolFactory(int type) {
        super(7);
        this.type = type;
    }

    @Override
    public final Object produce() {
        switch (this.type) {
            case 0:
                return new Matrix();
            default:
                return new RectF();
        }
    }

    /**
     * Clears and returns the same instance it was given: a Matrix goes back to identity and a
     * RectF to all-zero edges.
     */
    @Override
    public final Object transform(Object obj) {
        switch (this.type) {
            case 0:
                Matrix matrix = (Matrix) obj;
                matrix.reset();
                return matrix;
            default:
                RectF rect = (RectF) obj;
                rect.setEmpty();
                return rect;
        }
    }

    // The drawable of big pages takes its matrices and rectangles from the pools through here.

    public static Matrix createMatrix() {
        return GeometryPools.obtainMatrix();
    }

    public static RectF createRect(float right, float bottom) {
        return GeometryPools.obtainRect(right, bottom);
    }

    public static void recycleMatrix(Matrix matrix) {
        GeometryPools.recycleMatrix(matrix);
    }

    public static void recycleRect(RectF rect) {
        GeometryPools.recycleRect(rect);
    }
}
