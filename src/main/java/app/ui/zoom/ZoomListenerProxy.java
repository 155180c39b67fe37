/*
 * Forwards each scale-gesture callback to whatever listener the ZoomRecyclerView holds at that
 * moment, so the listener can be swapped or cleared between events.
 */
package app.ui.zoom;

import android.view.ScaleGestureDetector;

import br.com.telbetix.leitor_manga.views.zoom_recyclerview.ZoomRecyclerView;

public final class ZoomListenerProxy implements ScaleGestureDetector.OnScaleGestureListener {
    public final ZoomRecyclerView zoomView;

    public ZoomListenerProxy(ZoomRecyclerView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // With no listener, false leaves the event unhandled, so the detector keeps accumulating
        // the factor.
        if (this.zoomView.scaleListener != null) {
            return this.zoomView.scaleListener.onScale(detector);
        }
        return false;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false here tells the detector not to go on with the gesture.
        if (this.zoomView.scaleListener != null) {
            return this.zoomView.scaleListener.onScaleBegin(detector);
        }
        return false;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        if (this.zoomView.scaleListener != null) {
            this.zoomView.scaleListener.onScaleEnd(detector);
        }
    }
}
