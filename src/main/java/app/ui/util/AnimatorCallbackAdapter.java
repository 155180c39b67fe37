package app.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewOverlay;
import android.view.WindowManager;

import androidx.appcompat.widget.ActionBarOverlayLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.ArrayList;

import p0.r0_2;

import app.comic.adapter.BannerHolder;
import app.backup.ComicEditorPopupMenu;
import app.dialog.FolderManagerDialog;
import app.ui.zoom.ZoomGestureController;

/**
 * kind picks the target type and which callbacks act. Unlisted kinds fall back to the default
 * callbacks.
 */
public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {

    public final int kind;
    public final Object target;

    public AnimatorCallbackAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public AnimatorCallbackAdapter(r0_2 listener, View view) {
        // Fixed kind 9: start, cancel and end go to i, c and b.
        this.kind = 9;
        this.target = listener;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 0:
                ((Runnable) this.target).run();
                break;
            case 7:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.f0 = null;
                actionBarOverlayLayout.B = false;
                break;
            case 9:
                ((r0_2) this.target).c();
                break;
            case 10:
                BannerHolder bannerHolder = (BannerHolder) this.target;
                // Checking for null and then clearing means the overlay is removed only once, even
                // though cancel and end both reach this code.
                if (bannerHolder.overlayView != null) {
                    ((WindowManager) bannerHolder.owner.context.getSystemService("window")).removeView(bannerHolder.overlayView);
                    bannerHolder.overlayView = null;
                }
                break;
            case 11:
                ((r8.b_2) this.target).d();
                break;
            default:
                super.onAnimationCancel(animator);
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                ((Runnable) this.target).run();
                break;
            case 1:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                sideSheetBehavior.w(5);
                Reference viewRef = sideSheetBehavior.p;
                // The sheet's view may already be gone, so layout is only requested while it
                // exists.
                if (viewRef != null && viewRef.get() != null) {
                    ((View) sideSheetBehavior.p.get()).requestLayout();
                }
                break;
            case 2:
                super.onAnimationEnd(animator);
                b9.h_2 overlayHost = (b9.h_2) this.target;
                View hostView = s8.m_2.e(overlayHost);
                ViewOverlay mainOverlay = hostView != null ? hostView.getOverlay() : null;
                // With no host view there is no overlay, and the drawables are left as they are.
                if (mainOverlay != null) {
                    ArrayList arrayList = overlayHost.D;
                    int size = arrayList.size();
                    for (int i = 0; i < size; i++) {
                        mainOverlay.remove((h9.a_2) arrayList.get(i));
                    }
                }
                break;
            case 3:
                e9.k_2 animated = (e9.k_2) this.target;
                animated.p();
                animated.r.start();
                break;
            case 4:
                ((HideBottomViewOnScrollBehavior) this.target).k = null;
                break;
            case 5:
                ((HideViewOnScrollBehavior) this.target).k = null;
                break;
            case 6:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.target;
                bottomSheetBehavior.I(5);
                Reference sheetViewRef = bottomSheetBehavior.W;
                if (sheetViewRef != null && sheetViewRef.get() != null) {
                    ((View) bottomSheetBehavior.W.get()).requestLayout();
                }
                break;
            case 7:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.f0 = null;
                actionBarOverlayLayout.B = false;
                break;
            case 8:
                ComicEditorPopupMenu.onDismissAnimationEnd((ComicEditorPopupMenu) this.target);
                break;
            case 9:
                ((r0_2) this.target).b();
                break;
            case 10:
                AnimatorSet animatorSet = new AnimatorSet();
                BannerHolder bannerHolder = (BannerHolder) this.target;
                // Short bounce: scale 1 to 0.95 and back over 200 ms.
                animatorSet.playTogether(ObjectAnimator.ofFloat(bannerHolder.a, "scaleX", 1.0f, 0.95f, 1.0f), ObjectAnimator.ofFloat(bannerHolder.a, "scaleY", 1.0f, 0.95f, 1.0f));
                animatorSet.setDuration(200L);
                animatorSet.start();
                if (bannerHolder.overlayView != null) {
                    ((WindowManager) bannerHolder.owner.context.getSystemService("window")).removeView(bannerHolder.overlayView);
                    bannerHolder.overlayView = null;
                }
                break;
            case 11:
                ((r8.b_2) this.target).e();
                break;
            case 12:
                super.onAnimationEnd(animator);
                ((FolderManagerDialog) this.target).addFolderView.setVisibility(8);
                break;
            case 13:
                ((ConstraintLayout) this.target).setVisibility(8);
                break;
            case 14:
                u8.f_2 translatedItem = (u8.f_2) this.target;
                // Resets the translation to zero after the slide ends.
                translatedItem.b.setTranslationY(0.0f);
                translatedItem.b(0.0f);
                break;
            case 16:
                ZoomGestureController zoomGestureController = (ZoomGestureController) this.target;
                zoomGestureController.needsRelayout = false;
                zoomGestureController.animator = null;
                break;
            case 17:
                ((x1.l_2) this.target).m();
                // The listener removes itself so later runs of the same animator do not call m
                // again.
                animator.removeListener(this);
                break;
            case 18:
                y1.e_2 callbackOwner = (y1.e_2) this.target;
                // Iterates over a copy, so callbacks may add or remove themselves without
                // ConcurrentModificationException.
                ArrayList arrayList2 = new ArrayList(callbackOwner.h);
                int size2 = arrayList2.size();
                for (int index = 0; index < size2; index++) {
                    ((v8.c_2) arrayList2.get(index)).a(callbackOwner);
                }
                break;
            default:
                super.onAnimationEnd(animator);
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        switch (this.kind) {
            case 15:
                super.onAnimationRepeat(animator);
                v8.u_2 delegate = (v8.u_2) this.target;
                // Index wraps around: with a length of 4, index 3 goes back to 0.
                delegate.f = (delegate.f + 1) % delegate.e.e.length;
                delegate.g = true;
                break;
            default:
                super.onAnimationRepeat(animator);
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 9:
                ((r0_2) this.target).i();
                break;
            case 11:
                ((r8.b_2) this.target).f(animator);
                break;
            case 18:
                y1.e_2 callbackOwner = (y1.e_2) this.target;
                // Iterates over a copy for the same reason as on end.
                ArrayList arrayList = new ArrayList(callbackOwner.h);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ((v8.c_2) arrayList.get(i)).b(callbackOwner);
                }
                break;
            default:
                super.onAnimationStart(animator);
                break;
        }
    }
}
