/*
 * Turns a pinch on the page grid into a change of column count and animates the items between
 * their old and new places. Scale callbacks go to applyZoom: the first factor of a gesture records
 * its direction, the next posts a GridSizeTask, and later ones move each recorded view part of the
 * way from its start to its end bounds. The overridden a, b, c and d record those bounds as
 * ViewSnapshot entries. onScaleEnd animates every snapshot to its end bounds and resets the shared
 * state, and k reports true while a relayout is pending or that animation runs.
 */
package app.ui.zoom;

import app.ui.util.AnimatorCallbackAdapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;

import br.com.telbetix.leitor_manga.views.zoom_recyclerview.ZoomRecyclerView;

import app.backup.SnapshotListener;
import app.backup.ViewerHolder;
import app.common.LoadingHolder;
import app.zoom.ZoomState;
import m1.b1_2;
import m1.i0_2;
import m1.j0_2;

import java.util.ArrayList;
import java.util.Iterator;

public final class ZoomGestureController extends j0_2 implements ScaleGestureDetector.OnScaleGestureListener {
    public ZoomRecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    /**
     * Set by GridSizeTask after a count change and cleared in onScaleEnd; while true, k returns
     * true.
     */
    public boolean needsRelayout;
    /**
     * Set on the first applyZoom update of a gesture to the same object as zoomModel.zoomState, so
     * later scale changes show through; null until then.
     */
    public ZoomState zoomState;
    public AnimatorSet animator;
    public final LoadingHolder zoomModel;
    /**
     * Filled by a, b, c and d, and cleared at the start and end of each gesture.
     */
    public final ArrayList<ViewSnapshot> snapshots = new ArrayList<>();

    public ZoomGestureController() {
        // applyZoom casts this holder's owner field back to a ZoomGestureController.
        ViewerHolder holder = new ViewerHolder(19, this);
        LoadingHolder model = new LoadingHolder(19);
        model.viewerHolder = holder;
        this.zoomModel = model;
    }

    public final void applyZoom(float scale) {
        ZoomState state = (ZoomState) this.zoomModel.zoomState;
        // The first scale event only records whether the gesture zooms in or out
        if (state == null) {
            // A shrinking factor records kind 1 and a growing one kind 0, each starting at scale
            // 1.0; a factor of exactly 1.0 records nothing, leaving the next call to try again.
            if (scale < 1.0f) {
                state = new ZoomState(1);
                state.scale = 1.0f;
                this.zoomModel.zoomState = state;
                return;
            } else if (scale > 1.0f) {
                state = new ZoomState(0);
                state.scale = 1.0f;
                this.zoomModel.zoomState = state;
                return;
            } else {
                return;
            }
        }
        switch (state.kind) {
            // Kind 0 accumulates the product but never above 1.0, with no lower bound; kind 1
            // keeps it within 1.0 to 2.0, so kind 1 at 1.5 with factor 1.6 gives 2.4, capped to
            // 2.0.
            case 0:
                if (state.scale * scale > 1.0f) {
                    state.scale = 1.0f;
                    break;
                } else {
                    state.scale *= scale;
                    break;
                }
            default:
                if (state.scale * scale > 2.0f) {
                    state.scale = 2.0f;
                } else {
                    state.scale *= scale;
                }
                if (state.scale < 1.0f) {
                    state.scale = 1.0f;
                    break;
                }
                break;
        }
        ViewerHolder viewerHolder = (ViewerHolder) this.zoomModel.viewerHolder;
        ZoomState viewerState = (ZoomState) this.zoomModel.zoomState;
        ZoomGestureController controller = (ZoomGestureController) viewerHolder.owner;
        // On the first update the grid changes its column count; later updates move the items
        if (controller.zoomState == null) {
            controller.zoomState = viewerState;
            // Kind 0 posts mode 0, which lowers the count; any other kind posts mode 1, which
            // raises it. Posting runs the task later on the view's message queue, after this
            // callback returns.
            char action = 0;
            switch (controller.zoomState.kind) {
                case 0:
                    action = 1;
                    break;
            }
            if (action == 1) {
                controller.recyclerView.post(new GridSizeTask(controller, 0));
                return;
            } else if (action == 0) {
                controller.recyclerView.post(new GridSizeTask(controller, 1));
                return;
            } else {
                return;
            }
        }
        Iterator<ViewSnapshot> it = controller.snapshots.iterator();
        while (it.hasNext()) {
            ViewSnapshot snapshot = it.next();
            View view = snapshot.viewHolder.a;
            Rect startBounds = snapshot.startBounds;
            // Each edge moves linearly by progress, truncated to int: start top 100, end top 300
            // and progress 0.25 give 150.
            int top = startBounds.top + ((int) ((snapshot.endBounds.top - startBounds.top) * controller.zoomState.getProgress()));
            int left = startBounds.left + ((int) ((snapshot.endBounds.left - startBounds.left) * controller.zoomState.getProgress()));
            int bottom = startBounds.bottom + ((int) ((snapshot.endBounds.bottom - startBounds.bottom) * controller.zoomState.getProgress()));
            int right = snapshot.startBounds.right + ((int) ((snapshot.endBounds.right - snapshot.startBounds.right) * controller.zoomState.getProgress()));
            view.setTop(top);
            view.setLeft(left);
            view.setBottom(bottom);
            view.setRight(right);
        }
    }

    @Override
    public final boolean f(b1_2 viewHolder) {
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // getScaleFactor is relative to the previous event, so applyZoom multiplies it into the
        // running scale.
        float scaleFactor = detector.getScaleFactor();
        applyZoom(scaleFactor);
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Clearing the pinch state makes this factor the gesture's first, so only its direction is
        // recorded; the controller's own zoomState was already cleared by the previous onScaleEnd.
        this.snapshots.clear();
        this.zoomModel.zoomState = null;
        float scaleFactor = detector.getScaleFactor();
        applyZoom(scaleFactor);
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        long duration;
        this.needsRelayout = false;
        ArrayList<ViewSnapshot> snapshots = new ArrayList<>(this.snapshots);
        this.animator = new AnimatorSet();
        if (this.zoomState != null) {
            // Remaining time scales with how far the gesture got: progress 0.6 gives 200 ms, and a
            // gesture with no update gives the full 500 ms.
            duration = (long) ((1.0f - this.zoomState.getProgress()) * 500.0f);
        } else {
            duration = 500;
        }
        this.animator.setDuration(duration);
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.addListener(new AnimatorCallbackAdapter(16, this));
        ArrayList<Animator> animators = new ArrayList<>();
        Iterator<ViewSnapshot> it = snapshots.iterator();
        while (it.hasNext()) {
            ViewSnapshot snapshot = it.next();
            Rect end = snapshot.endBounds;
            View view = snapshot.viewHolder.a;
            // Each ObjectAnimator has one target value per edge, so it runs from the view's
            // current top, left, bottom and right to the end bounds through the matching setters.
            int[] top = {end.top};
            PropertyValuesHolder topProp = PropertyValuesHolder.ofInt("top", top);
            int[] left = {end.left};
            PropertyValuesHolder leftProp = PropertyValuesHolder.ofInt("left", left);
            int[] bottom = {end.bottom};
            PropertyValuesHolder bottomProp = PropertyValuesHolder.ofInt("bottom", bottom);
            int[] right = {end.right};
            PropertyValuesHolder rightProp = PropertyValuesHolder.ofInt("right", right);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, topProp, leftProp, bottomProp, rightProp);
            animator.addListener(new SnapshotListener(this, 3, snapshot));
            animators.add(animator);
        }
        this.animator.playTogether(animators);
        this.animator.start();
        // Resetting both zoom states and the snapshot list lets the next gesture start from its
        // first-event branch; the animators already hold the views they need.
        this.zoomState = null;
        this.snapshots.clear();
        this.zoomModel.zoomState = null;
    }

    @Override
    public final boolean a(b1_2 viewHolder, i0_2 preInfo, i0_2 postInfo) {
        Rect startBounds;
        // Copies both infos' a, b, c, d fields into Rects as left, top, right, bottom, with a null
        // info giving an empty Rect; the snapshot is queued for applyZoom and onScaleEnd, and
        // false is returned.
        if (preInfo == null) {
            startBounds = new Rect();
        } else {
            startBounds = new Rect(preInfo.a, preInfo.b, preInfo.c, preInfo.d);
        }
        Rect endBounds;
        if (postInfo == null) {
            endBounds = new Rect();
        } else {
            endBounds = new Rect(postInfo.a, postInfo.b, postInfo.c, postInfo.d);
        }
        ViewSnapshot snapshot = new ViewSnapshot();
        snapshot.viewHolder = viewHolder;
        snapshot.startBounds = startBounds;
        snapshot.endBounds = endBounds;
        this.snapshots.add(snapshot);
        return false;
    }

    @Override
    public final boolean b(b1_2 oldHolder, b1_2 newHolder, i0_2 preInfo, i0_2 postInfo) {
        Rect startBounds;
        if (preInfo == null) {
            startBounds = new Rect();
        } else {
            startBounds = new Rect(preInfo.a, preInfo.b, preInfo.c, preInfo.d);
        }
        Rect endBounds;
        if (postInfo == null) {
            endBounds = new Rect();
        } else {
            endBounds = new Rect(postInfo.a, postInfo.b, postInfo.c, postInfo.d);
        }
        ViewSnapshot snapshot = new ViewSnapshot();
        // This variant records the new holder, not the old one.
        snapshot.viewHolder = newHolder;
        snapshot.startBounds = startBounds;
        snapshot.endBounds = endBounds;
        this.snapshots.add(snapshot);
        return false;
    }

    @Override
    public final boolean c(b1_2 viewHolder, i0_2 preInfo, i0_2 postInfo) {
        Rect startBounds;
        if (preInfo == null) {
            startBounds = new Rect();
        } else {
            startBounds = new Rect(preInfo.a, preInfo.b, preInfo.c, preInfo.d);
        }
        Rect endBounds;
        if (postInfo == null) {
            endBounds = new Rect();
        } else {
            endBounds = new Rect(postInfo.a, postInfo.b, postInfo.c, postInfo.d);
        }
        ViewSnapshot snapshot = new ViewSnapshot();
        snapshot.viewHolder = viewHolder;
        snapshot.startBounds = startBounds;
        snapshot.endBounds = endBounds;
        this.snapshots.add(snapshot);
        return false;
    }

    @Override
    public final boolean d(b1_2 viewHolder, i0_2 preInfo, i0_2 postInfo) {
        Rect startBounds;
        if (preInfo == null) {
            startBounds = new Rect();
        } else {
            startBounds = new Rect(preInfo.a, preInfo.b, preInfo.c, preInfo.d);
        }
        Rect endBounds;
        if (postInfo == null) {
            endBounds = new Rect();
        } else {
            endBounds = new Rect(postInfo.a, postInfo.b, postInfo.c, postInfo.d);
        }
        ViewSnapshot snapshot = new ViewSnapshot();
        snapshot.viewHolder = viewHolder;
        snapshot.startBounds = startBounds;
        snapshot.endBounds = endBounds;
        this.snapshots.add(snapshot);
        return false;
    }

    @Override
    public final void j() {
    }

    @Override
    public final boolean k() {
        // True while a count change awaits relayout or the end animation is running; false before
        // any animation has been created.
        if (!this.needsRelayout) {
            return this.animator != null && this.animator.isRunning();
        }
        return true;
    }

    @Override
    public final void i(b1_2 viewHolder) {
    }

    @Override
    public final void l() {
    }
}
