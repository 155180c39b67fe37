package br.com.telbetix.leitor_manga.views.reader;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.reader.zoom.FitMode;
import app.reader.zoom.FlingAnimator;
import app.reader.zoom.GeometryPools;
import app.reader.zoom.RegionTapListener;
import app.reader.zoom.ZoomAnimator;
import app.reader.zoom.ZoomGestureListener;

/**
 * A page image that can be zoomed with two fingers or a double tap and moved when zoomed. The
 * page first fits the view as the fit mode says; taps and long presses are reported by screen
 * region to regionListener. touchMode is 0 at rest, 1 while dragging, 2 while pinching and 3
 * while a zoom animation runs.
 */
public class PinchImageView extends AppCompatImageView {

    public static final float MAX_SCALE = 4f;

    public int touchMode;
    public boolean doubleTapped;
    /** Wide pages (spreads) are shown one half at a time; set from double_page_split. */
    public boolean splitEnabled;
    public FitMode fitMode = FitMode.CENTER_INSIDE;
    public Animator scaleAnimator;
    public FlingAnimator flingAnimator;
    public ZoomAnimator scrollAnimator;
    public OnClickListener clickListener;
    public OnLongClickListener longClickListener;
    public RegionTapListener regionListener;
    /** The user's zoom and move on top of the fitted page. */
    public final Matrix outerMatrix = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private float lastX;
    private float lastY;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new ZoomGestureListener(this));
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                touchMode = 2;
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Outside the reader (e.g. cropping a cover) taps are not read as reader zones. */
    public void setInReader(boolean inReader) {
        if (!inReader) regionListener = null;
    }

    /** Drops the user's zoom and move. */
    public void reset() {
        cancelAnimations();
        outerMatrix.reset();
        applyMatrix();
    }

    public void setImageFitMode(FitMode mode) {
        fitMode = mode;
        applyMatrix();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        outerMatrix.reset();
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    /** The matrix that fits the page into the view as the fit mode says. */
    public Matrix getInnerMatrix(Matrix matrix) {
        matrix.reset();
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) return matrix;
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float sx = getWidth() / dw;
        float sy = getHeight() / dh;
        float scale;
        switch (fitMode) {
            case FIT_WIDTH: scale = sx; break;
            case FIT_HEIGHT: scale = sy; break;
            case FIT_AUTO: scale = dw > dh ? sy : sx; break;
            default: scale = Math.min(sx, sy); break;
        }
        matrix.postScale(scale, scale);
        float left = (getWidth() - dw * scale) / 2f;
        float top = dh * scale > getHeight() ? 0 : (getHeight() - dh * scale) / 2f;
        matrix.postTranslate(left, top);
        return matrix;
    }

    private void applyMatrix() {
        Matrix matrix = GeometryPools.obtainMatrix();
        getInnerMatrix(matrix);
        matrix.postConcat(outerMatrix);
        setImageMatrix(matrix);
        GeometryPools.recycleMatrix(matrix);
        invalidate();
    }

    public static float getCurrentScale(PinchImageView view) {
        return GeometryPools.getScale(view.outerMatrix)[0];
    }

    public float getMinScale() {
        return 1f;
    }

    /** Where the page is drawn now, in view coordinates. */
    public RectF getImageBounds(RectF result) {
        RectF bounds = result != null ? result : new RectF();
        Drawable drawable = getDrawable();
        if (drawable == null) {
            bounds.setEmpty();
            return bounds;
        }
        Matrix matrix = GeometryPools.obtainMatrix();
        getInnerMatrix(matrix);
        matrix.postConcat(outerMatrix);
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        GeometryPools.recycleMatrix(matrix);
        return bounds;
    }

    /** Whether the zoomed page reaches past the view, so it can be moved. */
    public boolean canScroll() {
        RectF bounds = getImageBounds(null);
        return bounds.width() > getWidth() + 1 || bounds.height() > getHeight() + 1;
    }

    /** Whether the page can move horizontally in direction (negative: left). */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (touchMode == 2) return true;
        RectF bounds = getImageBounds(null);
        if (bounds.isEmpty()) return false;
        return direction > 0 ? bounds.right > getWidth() + 1 : bounds.left < -1;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (touchMode == 2) return true;
        RectF bounds = getImageBounds(null);
        if (bounds.isEmpty()) return false;
        return direction > 0 ? bounds.bottom > getHeight() + 1 : bounds.top < -1;
    }

    /** Moves the page by (dx, dy), kept from leaving gaps at its edges. */
    public void translateImage(float dx, float dy) {
        RectF bounds = getImageBounds(null);
        if (bounds.width() <= getWidth()) dx = 0;
        else dx = Math.max(Math.min(dx, -bounds.left), getWidth() - bounds.right);
        if (bounds.height() <= getHeight()) dy = 0;
        else dy = Math.max(Math.min(dy, -bounds.top), getHeight() - bounds.bottom);
        outerMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float current = getCurrentScale(this);
        float target = Math.max(getMinScale(), Math.min(MAX_SCALE, current * factor));
        factor = target / current;
        outerMatrix.postScale(factor, factor, focusX, focusY);
        if (target == getMinScale()) outerMatrix.reset();
        applyMatrix();
        translateImage(0, 0);
    }

    public void cancelAnimations() {
        if (scaleAnimator != null) scaleAnimator.cancel();
        if (flingAnimator != null) flingAnimator.cancel();
        if (scrollAnimator != null) scrollAnimator.cancel();
        touchMode = 0;
    }

    /** Animates the zoom to scale around (x, y): 2x at a double tap, or back to the fitted page. */
    public void animateScale(float scale, float x, float y) {
        cancelAnimations();
        float start = getCurrentScale(this);
        touchMode = 3;
        ValueAnimator animator = ValueAnimator.ofFloat(start, scale);
        animator.setDuration(200);
        final float[] last = {start};
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            scaleBy(value / last[0], x, y);
            last[0] = value;
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                touchMode = 0;
            }
        });
        scaleAnimator = animator;
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (touchMode != 3) touchMode = 0;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(canScroll());
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode != 2 && touchMode != 3 && event.getPointerCount() == 1 && canScroll()) {
                    translateImage(event.getX() - lastX, event.getY() - lastY);
                    touchMode = 1;
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (doubleTapped) {
                    doubleTapped = false;
                    animateScale(getCurrentScale(this) > getMinScale() ? getMinScale() : 2f, event.getX(), event.getY());
                } else if (touchMode != 3) {
                    touchMode = 0;
                }
                break;
        }
        return true;
    }
}
