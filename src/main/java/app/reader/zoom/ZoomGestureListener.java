/*
 * Turns touch gestures on a PinchImageView into page actions: a double tap only raises a flag on
 * the view, a fling starts a FlingAnimator, and long presses and single taps are placed in one
 * cell of a 3x3 grid of screen regions. At minimum scale a single tap reports its region to the
 * ViewerHolder. When zoomed in, a tap in an edge third scrolls the image by a full view width or
 * height with a ZoomAnimator, and reports the region only if that edge of the image was already on
 * screen. A long press instead sends the region to the hosting ComicPagerFragment's long-tap
 * action.
 */
package app.reader.zoom;

import android.animation.Animator;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import br.com.telbetix.leitor_manga.views.reader.PinchImageView;

import app.reader.adapter.PageAdapter;

import app.backup.ViewerHolder;

import app.reader5.ComicPagerFragment;

import app.model.ScreenRegion;
import android.content.Context;
import android.graphics.PointF;
import java.util.List;

/**
 * Mode 0 drives a PinchImageView, and data holds the 3x3 region grid.
 */
public final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Only the constructor sets this, always to 0; any other value would make every callback do
     * nothing.
     */
    public final int mode;
    public final View view;
    public final Object data;

    public ZoomGestureListener(PinchImageView view) {
        this.mode = 0;
        ScreenRegion topLeft     = ScreenRegion.TOP_LEFT;
        ScreenRegion topCenter   = ScreenRegion.TOP_CENTER;
        ScreenRegion topRight    = ScreenRegion.TOP_RIGHT;
        ScreenRegion centerLeft  = ScreenRegion.CENTER_LEFT;
        ScreenRegion center      = ScreenRegion.CENTER_CENTER;
        ScreenRegion centerRight = ScreenRegion.CENTER_RIGHT;
        ScreenRegion botLeft     = ScreenRegion.BOTTOM_LEFT;
        ScreenRegion botCenter   = ScreenRegion.BOTTOM_CENTER;
        ScreenRegion botRight    = ScreenRegion.BOTTOM_RIGHT;

        this.view = view;
        // Indexed [row][col], with the row picked from the y coordinate and the column from x.
        this.data = new ScreenRegion[][]{
                {topLeft, topCenter, topRight},
                {centerLeft, center, centerRight},
                {botLeft, botCenter, botRight}
        };
    }

    /**
     * Only marks the view; returning false reports the double tap as not handled here.
     */
    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        boolean result = false;
        switch (this.mode) {
            case 0:
                PinchImageView iv = (PinchImageView) this.view;
                iv.doubleTapped = true;
                result = false;
                break;
        }
        return result;
    }

    /**
     * A fling starts only in touch mode 0, while no scale animation is running and the view can
     * scroll; true is returned even when no fling starts.
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        switch (this.mode) {
            case 0:
                PinchImageView pinch = (PinchImageView) this.view;
                if (pinch.touchMode == 0) {
                    Animator current = pinch.scaleAnimator;
                    if (current == null || !current.isRunning()) {
                        boolean allowed = pinch.canScroll();
                        if (allowed) {
                            // Other animations stop first so the new fling is the only one moving
                            // the image; velocities are divided by 60, so 1200 px/s becomes 20.
                            pinch.cancelAnimations();
                            FlingAnimator newAnim = new FlingAnimator(pinch, velocityX / 60.0F, velocityY / 60.0F);
                            pinch.flingAnimator = newAnim;
                            pinch.flingAnimator.start();
                        }
                    }
                }
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        switch (this.mode) {
            case 0:
                PinchImageView pinch = (PinchImageView) this.view;
                // Touch mode 3 suppresses both the long-click listener and region handling.
                if (pinch.touchMode != 3) {
                    View.OnLongClickListener listener = pinch.longClickListener;
                    if (listener != null) {
                        listener.onLongClick(pinch);
                    }
                    if (pinch.regionListener != null) {
                        PinchImageView.getCurrentScale(pinch);
                        pinch.getMinScale();
                        float px = e.getX();
                        float py = e.getY();
                        float step = (float) pinch.getWidth();
                        float stepX = step / 3.0F;
                        float stepY = (float) pinch.getHeight() / 3.0F;
                        // Left and right thirds give columns 0 and 2, and the middle, including
                        // the exact boundaries, gives 1: on a 1080-wide view stepX is 360, so x =
                        // 800 lands in column 2 and x = 360 in column 1.
                        int col = px < stepX ? 0 : (px > 2.0F * stepX ? 2 : 1);
                        int row = py < stepY ? 0 : (py > 2.0F * stepY ? 2 : 1);
                        RegionTapListener holder = pinch.regionListener;
                        ScreenRegion pos = ((ScreenRegion[][]) this.data)[row][col];
                        // The region listener must be a ViewerHolder whose owner is a PageAdapter
                        // hosted by a ComicPagerFragment, or these casts throw ClassCastException.
                        ComicPagerFragment frag = (ComicPagerFragment) ((PageAdapter) ((ViewerHolder) holder).owner).host;
                        int mode = frag.tapMode;
                        // Tap mode 4 turns long-press navigation off; other modes look up the
                        // action for this region and mode in the fragment's tap settings.
                        if (mode != 4) {
                            frag.navigate(frag.tapSettings.longActionFor(pos, mode));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        switch (this.mode) {
            case 0:
                PinchImageView pinch = (PinchImageView) this.view;
                // The plain click listener runs first on every confirmed single tap, whether or
                // not region handling follows.
                View.OnClickListener listener = pinch.clickListener;
                if (listener != null) {
                    listener.onClick(pinch);
                }
                if (pinch.regionListener != null) {
                    float px = e.getX();
                    float py = e.getY();
                    // Exact float equality: only at exactly the minimum scale does a tap act as a
                    // plain nine-region tap without scrolling.
                    if (PinchImageView.getCurrentScale(pinch) == pinch.getMinScale()) {
                        float partX = (float) pinch.getWidth() / 3.0F;
                        float partY = (float) pinch.getHeight() / 3.0F;
                        int col = px < partX ? 0 : (px > 2.0F * partX ? 2 : 1);
                        int row = py < partY ? 0 : (py > 2.0F * partY ? 2 : 1);
                        RegionTapListener holder = pinch.regionListener;
                        ScreenRegion pos = ((ScreenRegion[][]) this.data)[row][col];
                        ((ViewerHolder) holder).onRegionTapped(pos);
                    } else if (PinchImageView.getCurrentScale(pinch) > pinch.getMinScale() && pinch.canScroll()) {
                        // Reached only when zoomed past the minimum and scrollable; any other
                        // scale, or a view that cannot scroll, leaves the tap with just the click
                        // listener.
                        int screenWidth = pinch.getWidth();
                        int screenHeight = pinch.getHeight();
                        float thirdWidth = (float) screenWidth / 3.0F;
                        float thirdHeight = (float) screenHeight / 3.0F;
                        // Empty image bounds skip both the scroll and the region report.
                        RectF bounds = pinch.getImageBounds(null);
                        if (!bounds.isEmpty()) {
                            pinch.cancelAnimations();
                            // Columns are tested before rows, so a tap in a corner cell scrolls
                            // only horizontally; the bounds used in the edge checks were taken
                            // before the scroll starts.
                            if (px < thirdWidth) {
                                ZoomAnimator anim = new ZoomAnimator(pinch, screenWidth, 0.0F);
                                pinch.scrollAnimator = anim;
                                pinch.scrollAnimator.start();
                                // The left region is reported only if the image's left edge was
                                // within 10 pixels of the view's left side, so the report reflects
                                // the position before this tap's scroll.
                                if (bounds.left >= -10.0F) {
                                    if (py < (float) pinch.getHeight() / 3.0F) {
                                        RegionTapListener holder = pinch.regionListener;
                                        ScreenRegion pos = ScreenRegion.TOP_LEFT;
                                        ((ViewerHolder) holder).onRegionTapped(pos);
                                    } else if (py > 2.0F * ((float) pinch.getHeight() / 3.0F)) {
                                        RegionTapListener holder = pinch.regionListener;
                                        ScreenRegion pos = ScreenRegion.BOTTOM_LEFT;
                                        ((ViewerHolder) holder).onRegionTapped(pos);
                                    } else {
                                        RegionTapListener holder = pinch.regionListener;
                                        ScreenRegion pos = ScreenRegion.CENTER_LEFT;
                                        ((ViewerHolder) holder).onRegionTapped(pos);
                                    }
                                }
                            } else if (px > 2.0F * thirdWidth) {
                                ZoomAnimator anim = new ZoomAnimator(pinch, (float) (-screenWidth), 0.0F);
                                pinch.scrollAnimator = anim;
                                pinch.scrollAnimator.start();
                                // Unlike the left side, the right edge must match the view width
                                // exactly, with no tolerance.
                                if (bounds.right == (float) screenWidth) {
                                    if (py < (float) pinch.getHeight() / 3.0F) {
                                        RegionTapListener holder = pinch.regionListener;
                                        ScreenRegion pos = ScreenRegion.TOP_RIGHT;
                                        ((ViewerHolder) holder).onRegionTapped(pos);
                                    } else if (py > 2.0F * ((float) pinch.getHeight() / 3.0F)) {
                                        RegionTapListener holder = pinch.regionListener;
                                        ScreenRegion pos = ScreenRegion.BOTTOM_RIGHT;
                                        ((ViewerHolder) holder).onRegionTapped(pos);
                                    } else {
                                        RegionTapListener holder = pinch.regionListener;
                                        ScreenRegion pos = ScreenRegion.CENTER_RIGHT;
                                        ((ViewerHolder) holder).onRegionTapped(pos);
                                    }
                                }
                            } else if (py < thirdHeight) {
                                // Middle column, top third: the image moves down one view height,
                                // and TOP_CENTER is reported only when its top edge sat at 0.
                                ZoomAnimator anim = new ZoomAnimator(pinch, 0.0F, (float) screenHeight);
                                pinch.scrollAnimator = anim;
                                pinch.scrollAnimator.start();
                                if (bounds.top == 0.0F) {
                                    RegionTapListener holder = pinch.regionListener;
                                    ScreenRegion pos = ScreenRegion.TOP_CENTER;
                                    ((ViewerHolder) holder).onRegionTapped(pos);
                                }
                            } else if (py > 2.0F * thirdHeight) {
                                // The bottom third mirrors the top: the image moves up one view
                                // height, and the tap is reported only when the bottom edge equals
                                // the view height.
                                ZoomAnimator anim = new ZoomAnimator(pinch, 0.0F, (float) (-screenHeight));
                                pinch.scrollAnimator = anim;
                                pinch.scrollAnimator.start();
                                if (bounds.bottom == (float) screenHeight) {
                                    RegionTapListener holder = pinch.regionListener;
                                    ScreenRegion pos = ScreenRegion.BOTTOM_CENTER;
                                    ((ViewerHolder) holder).onRegionTapped(pos);
                                }
                            } else {
                                // The center cell never scrolls, but the animations cancelled
                                // above stay stopped before CENTER_CENTER is reported.
                                RegionTapListener holder = pinch.regionListener;
                                ScreenRegion pos = ScreenRegion.CENTER_CENTER;
                                ((ViewerHolder) holder).onRegionTapped(pos);
                            }
                        }
                    }
                }
                break;
        }
        // Every single tap is reported as handled, in any mode.
        return true;
    }
}
