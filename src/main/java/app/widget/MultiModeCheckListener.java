package app.widget;

import android.widget.CompoundButton;

import app.comic.adapter.BookmarkComparator;
import app.dialog.BookmarksFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.Collections;

/** A check box of a screen (mode 4: the bookmarks' reverse order, kept in bookmark_sort_reverse). */
public final class MultiModeCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final Object owner;

    public MultiModeCheckListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        BookmarksFragment fragment = (BookmarksFragment) owner;
        KuroReaderApp.getInstance().preferences.putBoolean("bookmark_sort_reverse", checked);
        if (fragment.adapter != null) {
            fragment.adapter.sortReverse = checked;
            Collections.sort(fragment.adapter.items, new BookmarkComparator(0, fragment.adapter));
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
