package app.backup;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import app.dialog.DialogListener;
import app.reader.adapter.PageAdapter;
import app.reader.zoom.RegionTapListener;
import app.reader5.ComicPagerFragment;

import br.com.telbetix.leitor_manga.views.reader.PinchImageView;

import v4.ScreenRegion;

/**
 * A listener that serves several screens, chosen by kind; owner is what it works for.
 * 0: an error dialog of the reader (owner the activity), which closes the reader.
 * 8: the touches of a page image (owner the PageAdapter): its taps go to the reader's tap zones.
 * It also links a library list to the page that shows it (owner that page).
 */
public final class ViewerHolder implements DialogListener, View.OnTouchListener, RegionTapListener {

    public final int kind;
    public final Object owner;

    public ViewerHolder(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onDialogConfirmed() {
        ((Activity) owner).finish();
    }

    @Override
    public void onDialogClosed() {
        ((Activity) owner).finish();
    }

    @Override
    public void onDismiss() {
        ((Activity) owner).finish();
    }

    /** Kind 8: the page reports its taps here; the touch itself goes on to the page. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ((PinchImageView) view).regionListener = this;
        return false;
    }

    @Override
    public void onRegionTapped(ScreenRegion region) {
        ComicPagerFragment fragment = (ComicPagerFragment) ((PageAdapter) owner).host;
        fragment.performTapAction(fragment.tapSettings.actionFor(region, fragment.tapMode));
    }
}
