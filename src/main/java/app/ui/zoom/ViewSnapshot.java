/*
 * Holds one item's holder with its start and end bounds.
 */
package app.ui.zoom;

import android.graphics.Rect;

import m1.b1_2;

public final class ViewSnapshot {
    public b1_2 viewHolder;
    public Rect startBounds;
    public Rect endBounds;
}
