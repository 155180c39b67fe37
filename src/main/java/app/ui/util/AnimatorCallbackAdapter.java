/*
 * AnimatorCallbackAdapter is one animator listener whose kind chooses what happens to its target
 * when an animation is cancelled or ends. Kind 0 runs the target Runnable on both cancel and end.
 * Kind 10 removes a BannerHolder's overlay from the window manager on both, and on end it also
 * plays a short bounce. On end, kinds 8, 12 and 13 dismiss a popup or hide a view. Any other kind
 * falls through to AnimatorListenerAdapter, which does nothing.
 */
package app.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.comic.adapter.BannerHolder;
import app.backup.ComicEditorPopupMenu;
import app.dialog.FolderManagerDialog;
import android.view.ViewOverlay;
import androidx.appcompat.widget.ActionBarOverlayLayout;
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;
import java.lang.ref.Reference;
import java.util.ArrayList;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {

    public final int kind;
    /**
     * Its runtime type must match the kind: Runnable for 0, ComicEditorPopupMenu for 8,
     * BannerHolder for 10, FolderManagerDialog for 12, ConstraintLayout for 13.
     */
    public final Object target;

    public AnimatorCallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 0:
                ((Runnable) this.target).run();
                break;
            case 10:
                BannerHolder bannerHolder = (BannerHolder) this.target;
                // Animator.cancel reports end after cancel, so setting overlayView to null here
                // keeps the end callback from calling removeView a second time for the same view.
                if (bannerHolder.overlayView != null) {
                    ((WindowManager) bannerHolder.owner.context.getSystemService("window")).removeView(bannerHolder.overlayView);
                    bannerHolder.overlayView = null;
                }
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
            case 8:
                ComicEditorPopupMenu.dismissWithoutAnimation((ComicEditorPopupMenu) this.target);
                break;
            case 10:
                AnimatorSet animatorSet = new AnimatorSet();
                BannerHolder bannerHolder = (BannerHolder) this.target;
                // Both axes go from 1.0 to 0.95 and back to 1.0 over 200 ms, a small pulse on the
                // bounce view. After a cancel it still plays, because end follows cancel.
                animatorSet.playTogether(ObjectAnimator.ofFloat(bannerHolder.bounceView, "scaleX", 1.0f, 0.95f, 1.0f), ObjectAnimator.ofFloat(bannerHolder.bounceView, "scaleY", 1.0f, 0.95f, 1.0f));
                animatorSet.setDuration(200L);
                animatorSet.start();
                // Same single-removal guard as on cancel.
                if (bannerHolder.overlayView != null) {
                    ((WindowManager) bannerHolder.owner.context.getSystemService("window")).removeView(bannerHolder.overlayView);
                    bannerHolder.overlayView = null;
                }
                break;
            case 12:
                super.onAnimationEnd(animator);
                ((FolderManagerDialog) this.target).addFolderView.setVisibility(View.GONE);
                break;
            case 13:
                ((ConstraintLayout) this.target).setVisibility(View.GONE);
                break;
            default:
                super.onAnimationEnd(animator);
                break;
        }
    }
}
