/*
 * Supplies a drag shadow that draws the icon drawable stretched to the dragged view's current
 * size, with the touch point at its center; icon must be set before the drag starts, since both
 * callbacks use it.
 */
package app.backup;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class ButtonDragShadowBuilder extends View.DragShadowBuilder {
    public Drawable icon;

    public ButtonDragShadowBuilder(View view) {
        super(view);
    }

    @Override
    public final void onDrawShadow(Canvas canvas) {
        icon.draw(canvas);
    }

    @Override
    public final void onProvideShadowMetrics(Point point, Point point2) {
        int width = getView().getWidth();
        int height = getView().getHeight();
        icon.setBounds(0, 0, width, height);
        point.set(width, height);
        point2.set(width / 2, height / 2);
    }
}
