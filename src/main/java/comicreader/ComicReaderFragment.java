package comicreader;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.reader5.ComicPagerFragment;

import br.com.telbetix.kuro_reader_pro.R;

import files.FileHeader;

import reader.ReaderMode;

import readerui.ReaderFragment;

import singlereader.SingleReaderFragment;

/**
 * The older ModularReaderActivity's comic reader: the comic its arguments name, shown by a
 * ComicPagerFragment inside it, which opens when the enter transition ends or after 400 ms.
 */
public class ComicReaderFragment extends ReaderFragment {

    public ComicPagerFragment pager;
    public boolean opened;

    public static ComicReaderFragment newInstance(FileHeader header, ReaderMode mode) {
        return withFile(new ComicReaderFragment(), header, mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return SingleReaderFragment.pagerFrame(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = SingleReaderFragment.addPager(this, view);
        view.postDelayed(this::onEnterTransitionEnd, 400);
    }

    /** Once: the splash goes and the comic opens. */
    @Override
    public void onEnterTransitionEnd() {
        if (pager == null || opened || getActivity() == null) return;
        opened = true;
        getActivity().findViewById(R.id.comic_splash).setVisibility(View.GONE);
        pager.onViewerReady();
    }

    @Override
    public boolean handleBackPressed() {
        return pager != null;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        return SingleReaderFragment.turnPage(pager, event);
    }

    @Override
    public void handleMotionEvent(MotionEvent event) {
        SingleReaderFragment.turnPage(pager, event);
    }

    @Override
    public void release() {
        if (pager != null) pager.release();
    }
}
