package readermodules;

import android.content.Context;
import android.view.View;

import widgets.MessageToast;

import app.dialog.BookmarksFragment;
import app.model.FragmentPair;
import app.reader3.ButtonSpec;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

/**
 * Bookmarks of a library comic: a press marks or unmarks the page shown, a long press lists the
 * comic's bookmarks.
 */
public class BookmarkModule extends ReaderModule implements View.OnLongClickListener {

    public BookmarkModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    @Override
    protected ButtonSpec createSpec() {
        ButtonSpec spec = spec(R.drawable.ic_bookmark, R.string.plugin_bookmark, R.id.plg_btn_bookmark);
        spec.longClickEnabled = true;
        return spec;
    }

    @Override
    public boolean isAvailable() {
        // The controls setup, with no reader, lays out every button.
        return host == null || comic() != null;
    }

    @Override
    public void onClick(View view) {
        boolean added = KuroReaderApp.getInstance().library.toggleBookmark(comic(), reader().currentPage);
        MessageToast.show(reader().activity, R.drawable.ic_bookmark,
                reader().getString(added ? R.string.bookmark_added : R.string.bookmark_removed, reader().currentPage), null);
        onPageChanged(reader().currentPage);
    }

    @Override
    public boolean onLongClick(View view) {
        BookmarksFragment fragment = new BookmarksFragment();
        fragment.comicData = comic();
        fragment.pageSource = reader().imageSource;
        fragment.controller = new FragmentPair(fragment, reader());
        fragment.show(reader().getChildFragmentManager(), "bookmarks");
        return true;
    }

    @Override
    public void onPageChanged(int page) {
        if (button != null && comic() != null) {
            button.setChecked(KuroReaderApp.getInstance().library.isBookmarked(comic(), page));
        }
    }
}
