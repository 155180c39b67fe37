package app.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Where a thumbnail request delivers its result. target is the view that shows the image;
 * request is the list row it belongs to, if any, and key that row's position when the load
 * started, so a row that was reused for another item since can refuse a late image.
 */
public abstract class BaseImageTarget {

    public final Object request;
    public final View target;
    /** The same view, by the name the thumbnail targets use. */
    public final View view;
    public final int key;

    protected BaseImageTarget(View view) {
        this.request = null;
        this.target = view;
        this.view = view;
        this.key = -1;
    }

    protected BaseImageTarget(RecyclerView.ViewHolder request, View view) {
        this.request = request;
        this.target = view;
        this.view = view;
        this.key = request.getAdapterPosition();
    }

    public abstract void onLoadFailed();

    public abstract void onBitmapLoaded(Bitmap bitmap);

    /** The area the image is shown in; null or an empty rect leaves the request's own size. */
    public abstract Rect getVisibleRect();
}
