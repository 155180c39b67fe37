package app.reader.zoom;

import app.ui.util.AbstractDecoder;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Type 0 produces Matrix objects; any other type produces RectF.
 */
public final class GeometryPoolFactory extends AbstractDecoder {

    public final int type;

    public GeometryPoolFactory(int type) {
        this.type = type;
        super(7);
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
     * Resets a reused object to the identity matrix or an empty rectangle, so it carries no
     * earlier state.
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
}
