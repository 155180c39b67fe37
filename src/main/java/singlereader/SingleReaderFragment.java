package singlereader;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
        SingleReaderFragment fragment = new SingleReaderFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("reader_mode", mode);
        arguments.putParcelable("file_header", header);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(View.generateViewId());
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = new ComicPagerFragment();
        pager.setArguments(getArguments());
        getChildFragmentManager().beginTransaction().replace(view.getId(), pager).commitNow();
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
