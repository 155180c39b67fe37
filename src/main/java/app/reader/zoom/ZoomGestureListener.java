package app.reader.zoom;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import br.com.telbetix.leitor_manga.views.reader.PinchImageView;

import app.reader.adapter.PageAdapter;

import java.util.List;

import app.backup.ViewerHolder;

import q5.CenterAnimation;
import q5.ZoomImageView;

import app.reader5.ComicPagerFragment;

import v4.ScreenRegion;

/**
 * Mode 0 drives a PinchImageView, and data holds the 3x3 region grid. Mode 1 drives a
 * ZoomImageView, and data holds a Context. Every callback casts view and data according to mode,
 * so only the two constructors may pair them.
 */
public final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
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
        // Indexed [row][col], with rows running top to bottom and columns left to right. This
        // matches the row and column thirds computed from tap coordinates below.
        this.data = new ScreenRegion[][]{
                {topLeft, topCenter, topRight},
                {centerLeft, center, centerRight},
                {botLeft, botCenter, botRight}
        };
    }

    public ZoomGestureListener(ZoomImageView view, Context context) {
        this.mode = 1;
        this.view = view;
        this.data = context;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        boolean result;
        switch (this.mode) {
            case 0:
                PinchImageView iv = (PinchImageView) this.view;
                // Mode 0 only flags the double tap on the view and reports it as not consumed.
                iv.doubleTapped = true;
                result = false;
                break;
            default:
                ZoomImageView v = (ZoomImageView) this.view;
                // Falls back when zoom is off, the view is not ready, or no translation exists
                // yet.
                if (!v.zoomEnabled || !v.ready || v.viewTranslate == null) {
                    result = onDoubleTapEvent(event);
                    return result;
                }

                Context ctx = (Context) this.data;
                ZoomImageView.initGestureDetector(v, ctx);

                // Converts the tap from view to source coordinates as (touch - translate) / scale.
                // For example, touch x 300, translate x 100 and scale 2 give source x 100.
                if (!v.quickScaleEnabled) {
                    PointF raw     = new PointF(event.getX(), event.getY());
                    PointF touched = raw;
                    PointF center  = v.viewTranslate;
                    PointF mapped  = new PointF();
                    if (center != null) {
                        float relX = touched.x - center.x;
                        float relY = touched.y - center.y;
                        mapped.set(relX / v.scale, relY / v.scale);
                    } else {
                        mapped = null;
                    }
                    v.doubleTapZoom(mapped, new PointF(event.getX(), event.getY()));
                    result = true;
                    break;
                }

                // Quick scale records the starting touch, translation and scale. It sets
                // quickScaleLastDistance to -1, a value no measured distance can take.
                PointF initTouch = new PointF(event.getX(), event.getY());
                v.centerStart = initTouch;

                PointF curCenter = v.viewTranslate;
                // Copied so that later changes to viewTranslate leave the start value intact.
                v.translateStart = new PointF(curCenter.x, curCenter.y);
                v.scaleStart = v.scale;
                v.quickScaling = true;
                v.zooming = true;
                v.quickScaleLastDistance = -1.0F;

                float tx = v.centerStart.x;
                float ty = v.centerStart.y;
                PointF offsetPt = new PointF();
                PointF destBase = v.viewTranslate;
                if (destBase != null) {
                    float deltaX = tx - destBase.x;
                    float scaleVal = v.scale;
                    float dxScaled = deltaX / scaleVal;
                    // Uses the same view-to-source mapping as the double-tap zoom above.
                    float dyScaled = (ty - destBase.y) / v.scale;
                    offsetPt.set(dxScaled, dyScaled);
                } else {
                    offsetPt = null;
                }
                v.quickScaleSourceCenter = offsetPt;

                v.quickScaleViewStart = new PointF(event.getX(), event.getY());
                PointF dragInit = v.quickScaleSourceCenter;
                // Seeded from the source-space centre, not from the view-space touch, and copied
                // so the two points stay independent.
                v.quickScaleLastPoint = new PointF(dragInit.x, dragInit.y);
                v.quickScaleMoved = false;
                result = false;
                break;
        }
        return result;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
        boolean result;
        switch (this.mode) {
            case 0:
                PinchImageView pinch = (PinchImageView) this.view;
                // Mode 0 starts a fling only when touchMode is 0, no scale animation is running
                // and the image can scroll. The fling is still consumed otherwise.
                if (pinch.touchMode == 0) {
                    Animator current = pinch.scaleAnimator;
                    if (current == null || !current.isRunning()) {
                        boolean allowed = pinch.canScroll();
                        if (allowed) {
                            // Stops running animations first so the new fling is the only one
                            // moving the image.
                            pinch.cancelAnimations();
                            // Velocity arrives in pixels per second and is divided by 60, so 1200
                            // becomes 20.
                            FlingAnimator newAnim = new FlingAnimator(pinch, velocityX / 60.0F, velocityY / 60.0F);
                            pinch.flingAnimator = newAnim;
                            pinch.flingAnimator.start();
                        }
                    }
                }
                result = true;
                break;
            default:
                ZoomImageView comic = (ZoomImageView) this.view;
                // GestureDetector may pass a null first event, so both events are checked before
                // their coordinates are read.
                if (!comic.panEnabled || !comic.ready || comic.viewTranslate == null || motionEvent == null || motionEvent1 == null) {
                    result = super.onFling(motionEvent, motionEvent1, velocityX, velocityY);
                    return result;
                }

                float dx0 = motionEvent.getX();
                float dx1 = motionEvent1.getX();
                // A pan fling needs more than 50 px of travel on either axis and more than 500
                // px/s on either axis. It must also happen outside a zoom.
                if (Math.abs(dx0 - dx1) > 50.0F
                        || Math.abs(motionEvent.getY() - motionEvent1.getY()) > 50.0F) {
                    if ((Math.abs(velocityX) > 500.0F || Math.abs(velocityY) > 500.0F) && !comic.zooming) {
                        // ll = start translation + velocity offset
                        float llx = comic.viewTranslate.x + velocityX * 0.25F;
                        float lly = comic.viewTranslate.y + velocityY * 0.25F;
                        PointF ll = new PointF(llx, lly);

                        // center of screen normalized
                        float cw = (float) (comic.getWidth() / 2) - ll.x;
                        float ch = (float) (comic.getHeight() / 2) - ll.y;
                        float outX = cw / comic.scale;
                        float outY = ch / comic.scale;
                        PointF centerNorm = new PointF(outX, outY);

                        CenterAnimation action = new CenterAnimation(comic, centerNorm);
                        // Easing type 1 is checked against the allowed list before use. If it is
                        // not listed, this throws IllegalArgumentException.
                        List<Integer> allowed = ZoomImageView.VALID_EASING_TYPES;
                        Integer type = Integer.valueOf(1);
                        if (!allowed.contains(type)) {
                            throw new IllegalArgumentException("Unknown easing type: 1");
                        }

                        action.easing = 1;
                        action.interruptible = false;
                        action.origin = 3;
                        action.start();

                        result = true;
                        break;
                    }
                }
                result = super.onFling(motionEvent, motionEvent1, velocityX, velocityY);
                break;
        }
        return result;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        switch (this.mode) {
            case 0:
                PinchImageView pinch = (PinchImageView) this.view;
                // A long press does nothing while touchMode is 3. The long-click listener fires
                // before any region action.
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
                        // The tap maps to a third of each axis, and a point exactly on a boundary
                        // falls in the middle. For example, width 1080 and x 360 give column 1.
                        float step = (float) pinch.getWidth();
                        float stepX = step / 3.0F;
                        float stepY = (float) pinch.getHeight() / 3.0F;
                        int col = px < stepX ? 0 : (px > 2.0F * stepX ? 2 : 1);
                        int row = py < stepY ? 0 : (py > 2.0F * stepY ? 2 : 1);
                        RegionTapListener holder = pinch.regionListener;
                        ScreenRegion pos = ((ScreenRegion[][]) this.data)[row][col];
                        // This cast chain requires the region listener to be a ViewerHolder whose
                        // owner is a PageAdapter hosted by a ComicPagerFragment. Any other
                        // arrangement throws ClassCastException.
                        ComicPagerFragment frag = (ComicPagerFragment) ((PageAdapter) ((ViewerHolder) holder).owner).host;
                        int mode = frag.tapMode;
                        // Tap mode 4 suppresses the long-press region action.
                        if (mode != 4) {
                            frag.performTapAction(frag.tapSettings.actionFor(pos, mode));
                        }
                    }
                }
                break;
            default:
                super.onLongPress(e);
                break;
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        switch (this.mode) {
            case 0:
                PinchImageView pinch = (PinchImageView) this.view;
                View.OnClickListener listener = pinch.clickListener;
                if (listener != null) {
                    listener.onClick(pinch);
                }
                if (pinch.regionListener != null) {
                    float px = e.getX();
                    float py = e.getY();
                    // Exact float equality: only at precisely the minimum scale is the grid region
                    // reported directly.
                    if (PinchImageView.getCurrentScale(pinch) == pinch.getMinScale()) {
                        float partX = (float) pinch.getWidth() / 3.0F;
                        float partY = (float) pinch.getHeight() / 3.0F;
                        int col = px < partX ? 0 : (px > 2.0F * partX ? 2 : 1);
                        int row = py < partY ? 0 : (py > 2.0F * partY ? 2 : 1);
                        RegionTapListener holder = pinch.regionListener;
                        ScreenRegion pos = ((ScreenRegion[][]) this.data)[row][col];
                        ((ViewerHolder) holder).onRegionTapped(pos);
                    } else if (PinchImageView.getCurrentScale(pinch) > pinch.getMinScale() && pinch.canScroll()) {
                        int screenWidth = pinch.getWidth();
                        int screenHeight = pinch.getHeight();
                        float thirdWidth = (float) screenWidth / 3.0F;
                        float thirdHeight = (float) screenHeight / 3.0F;
                        RectF bounds = pinch.getImageBounds(null);
                        // With empty image bounds, the tap neither scrolls nor reports a region.
                        if (!bounds.isEmpty()) {
                            pinch.cancelAnimations();
                            // Horizontal thirds are checked first, so a corner tap scrolls
                            // sideways.
                            if (px < thirdWidth) {
                                ZoomAnimator anim = new ZoomAnimator(pinch, screenWidth, 0.0F);
                                pinch.scrollAnimator = anim;
                                pinch.scrollAnimator.start();
                                // The left edge allows 10 px of slack, while the other edges need
                                // exact equality. Bounds were read before this scroll began.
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
                                ZoomAnimator anim = new ZoomAnimator(pinch, 0.0F, (float) screenHeight);
                                pinch.scrollAnimator = anim;
                                pinch.scrollAnimator.start();
                                if (bounds.top == 0.0F) {
                                    RegionTapListener holder = pinch.regionListener;
                                    ScreenRegion pos = ScreenRegion.TOP_CENTER;
                                    ((ViewerHolder) holder).onRegionTapped(pos);
                                }
                            } else if (py > 2.0F * thirdHeight) {
                                ZoomAnimator anim = new ZoomAnimator(pinch, 0.0F, (float) (-screenHeight));
                                pinch.scrollAnimator = anim;
                                pinch.scrollAnimator.start();
                                if (bounds.bottom == (float) screenHeight) {
                                    RegionTapListener holder = pinch.regionListener;
                                    ScreenRegion pos = ScreenRegion.BOTTOM_CENTER;
                                    ((ViewerHolder) holder).onRegionTapped(pos);
                                }
                            } else {
                                // A centre tap never scrolls and always reports CENTER_CENTER.
                                RegionTapListener holder = pinch.regionListener;
                                ScreenRegion pos = ScreenRegion.CENTER_CENTER;
                                ((ViewerHolder) holder).onRegionTapped(pos);
                            }
                        }
                    }
                }
                break;
            default:
                ((ZoomImageView) this.view).performClick();
                break;
        }
        // Single taps are always reported as consumed.
        return true;
    }
}
