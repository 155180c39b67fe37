package app.backup;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chapter.ChapterEntry;
import app.comic.adapter.PageThumbAdapter;
import app.dialog.BookmarksFragment;
import app.dialog.CoverSelectorFragment;
import app.dialog.DialogListener;
import app.reader.adapter.PageAdapter;
import app.reader.zoom.RegionTapListener;
import app.reader5.ComicPagerFragment;
import app.source.LoadListener;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.views.reader.PinchImageView;

import app.model.ScreenRegion;

/**
 * A listener that serves several screens, chosen by kind; owner is what it works for.
 * 0: an error dialog of the reader (owner the activity), which closes the reader.
 * 8: the touches of a page image (owner the PageAdapter): its taps go to the reader's tap zones.
 * 13: the remove button of a bookmark row (owner the BookmarksFragment).
 * 14: the pages of a comic listed for the cover selector (owner the CoverSelectorFragment).
 * It also links a library list to the page that shows it (owner that page).
 */
public final class ViewerHolder implements DialogListener, View.OnTouchListener, RegionTapListener, View.OnClickListener, LoadListener {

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
        fragment.navigate(fragment.tapSettings.actionFor(region, fragment.tapMode));
    }

    /** Kind 13: the bookmark of the row is removed. */
    @Override
    public void onClick(View view) {
        BookmarksFragment fragment = (BookmarksFragment) owner;
        ChapterEntry entry = (ChapterEntry) view.getTag();
        KuroReaderApp.getInstance().library.toggleBookmark(fragment.comicData, entry.page);
        int position = fragment.adapter.items.indexOf(entry);
        fragment.adapter.items.remove(entry);
        fragment.adapter.notifyItemRemoved(position);
        fragment.emptyView.setVisibility(fragment.adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgress(int total, int progress) {
        CoverSelectorFragment fragment = (CoverSelectorFragment) owner;
        fragment.solidUnpackProgress.setMax(total);
        fragment.solidUnpackProgress.setProgress(progress);
    }

    /** Kind 14: the pages are shown for the user to pick the cover from. */
    @Override
    public void onLoaded() {
        CoverSelectorFragment fragment = (CoverSelectorFragment) owner;
        fragment.solidUnpackView.setVisibility(View.GONE);
        RecyclerView list = fragment.pageSelectorView.findViewById(R.id.page_list);
        PageThumbAdapter adapter = new PageThumbAdapter(fragment.unpackTask, fragment.requireContext());
        adapter.clickHost = fragment;
        fragment.cropController = adapter;
        list.setLayoutManager(new GridLayoutManager(fragment.requireContext(), 3));
        list.setAdapter(adapter);
    }
}
