package app.dialog;

import android.view.View;
import android.widget.RadioGroup;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import app.comic.adapter.BookmarkComparator;

import java.util.Collections;

/**
 * Handles two kinds of radio groups, chosen by mode. Mode 0 treats the target as a
 * BookmarksFragment and re-sorts its bookmarks. Any other mode treats the target as a View that is
 * shown only for the custom cache choice. The target is a plain Object cast per mode, so passing
 * the wrong type for the mode throws ClassCastException.
 */
public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;
    public final Object dialog;

    public RadioCheckListener(int mode, Object dialog) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (this.mode) {
            case 0:
                BookmarksFragment bookmarksFragment = (BookmarksFragment) this.dialog;
                if (checkedId == R.id.sort_page) {
                    // Without an adapter only the preference is stored, and the list is sorted
                    // when the adapter is next created.
                    if (bookmarksFragment.adapter != null) {
                        // The reverse flag is re-read from preferences on every change, so the
                        // checkbox's last stored state applies to the new order.
                        boolean reverse =
                                KuroReaderApp.getInstance().preferences.getBoolean(
                                        "bookmark_sort_reverse",
                                        false
                                );
                        // Sort mode and reverse flag are set on the adapter before
                        // Collections.sort runs with a BookmarkComparator built over that adapter.
                        bookmarksFragment.adapter.sortMode = 0;
                        bookmarksFragment.adapter.sortReverse = reverse;
                        Collections.sort(bookmarksFragment.adapter.items, new BookmarkComparator(0, bookmarksFragment.adapter));
                        // The whole list is redrawn, since any row may have moved.
                        bookmarksFragment.adapter.notifyDataSetChanged();
                    }
                    // putInt takes the value first and the key second; 0 means page order and 1
                    // means date order, the same values BookmarksFragment reads on open.
                    KuroReaderApp.getInstance().preferences.putInt(0, "bookmark_sort");
                } else if (checkedId == R.id.sort_date) {
                    if (bookmarksFragment.adapter != null) {
                        boolean reverse =
                                KuroReaderApp.getInstance().preferences.getBoolean(
                                        "bookmark_sort_reverse",
                                        false
                                );
                        bookmarksFragment.adapter.sortMode = 1;
                        bookmarksFragment.adapter.sortReverse = reverse;
                        Collections.sort(bookmarksFragment.adapter.items, new BookmarkComparator(0, bookmarksFragment.adapter));
                        bookmarksFragment.adapter.notifyDataSetChanged();
                    }
                    KuroReaderApp.getInstance().preferences.putInt(1, "bookmark_sort");
                }
                break;
            // Cache choices store 0 for all, 1 for none and 2 for custom. The target view is
            // visible only for custom, and an unknown id changes nothing.
            default:
                View view = (View) this.dialog;
                if (checkedId == R.id.cache_enabled_all) {
                    view.setVisibility(View.GONE);
                    KuroReaderApp.getInstance().preferences.putInt(0, "cache_enabled_type");
                    break;
                } else if (checkedId == R.id.cache_enabled_none) {
                    view.setVisibility(View.GONE);
                    KuroReaderApp.getInstance().preferences.putInt(1, "cache_enabled_type");
                    break;
                } else if (checkedId == R.id.cache_enabled_custom) {
                    view.setVisibility(View.VISIBLE);
                    KuroReaderApp.getInstance().preferences.putInt(2, "cache_enabled_type");
                    break;
                }
                break;
        }
    }
}
