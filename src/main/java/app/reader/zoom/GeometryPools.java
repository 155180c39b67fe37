/*
 * Holds two bounded pools, one of Matrix and one of RectF objects, backed by the LinkedList each
 * GeometryPoolFactory exposes as state, plus small matrix helpers. Obtain methods take from a
 * pool, and recycle methods return objects to it but drop them once that pool holds 16.
 */
package app.reader.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.LinkedList;

public abstract class GeometryPools {

    public static final GeometryPoolFactory matrixPool = new GeometryPoolFactory(0);

    public static final GeometryPoolFactory rectPool   = new GeometryPoolFactory(1);


    public static float[] midpoint(float x1, float y1, float x2, float y2) {
        float mx = (x1 + x2) / 2f;
        float my = (y1 + y2) / 2f;
        return new float[]{mx, my};
    }

    /**
     * Reads the nine matrix values and returns {scaleX, scaleY}; a null matrix gives {0, 0}.
     */
    public static float[] getScale(Matrix m) {
        if (m != null) {
            float[] values = new float[9];
            m.getValues(values);
            return new float[]{values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]};
        } else {
            return new float[2];
        }
    }

    public static void recycleMatrix(Matrix matrix) {
        LinkedList<Matrix> pool = (LinkedList<Matrix>) matrixPool.state;
        if (matrix != null && pool.size() < 16) {
            pool.offer(matrix);
        }
    }

    public static Matrix obtainMatrix() {
        return (Matrix) matrixPool.obtain();
    }

    public static Matrix copyMatrix(Matrix src) {
        Matrix m = (Matrix) matrixPool.obtain();
        if (src != null) {
            m.set(src);
        }
        return m;
    }

    public static void recycleRect(RectF rect) {
        LinkedList<RectF> pool = (LinkedList<RectF>) rectPool.state;
        if (pool.size() < 16) {
            pool.offer(rect);
        }
    }

    /**
     * Whatever edges the pooled rect had are overwritten from the origin, so obtainRect(200, 100)
     * yields (0, 0, 200, 100).
     */
    public static RectF obtainRect(float right, float bottom) {
        RectF r = (RectF) rectPool.obtain();
        r.set(0f, 0f, right, bottom);
        return r;
    }
}
