package singlereader;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.action.ActionItem;
import app.reader.BaseReaderFragment;
import app.reader5.ComicPagerFragment;
import app.viewer.ReaderMode;

import model.Comic;

/**
 * The reader of ModularReaderActivity: the comic its arguments name, shown by a ComicPagerFragment
 * inside it, which opens once the splash may go.
 */
public class SingleReaderFragment extends BaseReaderFragment {

    public ComicPagerFragment pager;
    public boolean viewerReady;

    public static SingleReaderFragment newInstance(Comic header, ReaderMode mode) {
        return readerui.ReaderFragment.withFile(new SingleReaderFragment(), header, mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return pagerFrame(inflater);
    }

    /** A frame of its own for a reader's ComicPagerFragment. */
    public static View pagerFrame(LayoutInflater inflater) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(View.generateViewId());
        return frame;
    }

    /** A ComicPagerFragment of parent's arguments, put into parent's frame at once. */
    public static ComicPagerFragment addPager(Fragment parent, View frame) {
        ComicPagerFragment pager = new ComicPagerFragment();
        pager.setArguments(parent.getArguments());
        parent.getChildFragmentManager().beginTransaction().replace(frame.getId(), pager).commitNow();
        return pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = addPager(this, view);
        contentReady = true;
        // A start without a shared-element transition ends none: the splash then goes after the
        // 400 ms that the main reader waits as well.
        view.postDelayed(this::onEnterTransitionEnd, transitionDone ? 0 : 400);
    }

    /** Once, whether the transition's end or the wait comes first. */
    @Override
    public void onContentReady() {
        if (pager != null && !viewerReady) {
            viewerReady = true;
            pager.onViewerReady();
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        return turnPage(pager, event);
    }

    /** Right or volume down turns to the next page, left or volume up to the previous one. */
    public static boolean turnPage(ComicPagerFragment pager, KeyEvent event) {
        if (pager == null || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                pager.navigate(ActionItem.PAGE_NEXT);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_VOLUME_UP:
                pager.navigate(ActionItem.PAGE_PREVIOUS);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return turnPage(pager, event);
    }

    /** The mouse wheel turns the pages. */
    public static boolean turnPage(ComicPagerFragment pager, MotionEvent event) {
        if (pager == null || event.getAction() != MotionEvent.ACTION_SCROLL) return false;
        pager.navigate(event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0 ? ActionItem.PAGE_NEXT : ActionItem.PAGE_PREVIOUS);
        return true;
    }

    @Override
    public boolean isInputEnabled() {
        return pager != null;
    }

    @Override
    public void release() {
        if (pager != null) pager.release();
    }
}
