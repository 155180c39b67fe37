package app.actions;

import android.view.View;

import app.comic.adapter.ComicAdapter;
import app.comic.holder.ComicItemHolder;
import app.comic.model.ComicItem;
import app.reader5.ComicPopupMenu;
import app.reader5.LibraryGridFragment;

/**
 * Long press on a library grid item (mode 2). In selection mode it acts like a tap; otherwise a
 * comic opens its menu (ComicPopupMenu) over the item. Folders have no menu.
 */
public final class LongPressListener implements View.OnLongClickListener {

    public final ComicAdapter adapter;
    public final Object item;
    public final ComicItemHolder holder;
    public final int mode;

    public LongPressListener(ComicAdapter adapter, Object item, ComicItemHolder holder, int mode) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public boolean onLongClick(View view) {
        LibraryGridFragment fragment = (LibraryGridFragment) adapter.activityHolder.target;
        if (fragment.selectionMode) {
            view.performClick();
            return true;
        }
        if (item instanceof ComicItem) {
            ComicPopupMenu menu = new ComicPopupMenu(fragment, fragment.activity, ((ComicItem) item).comic);
            fragment.popupMenu = menu;
            // The menu places itself left of the x given, by its width plus 50 dp.
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int margin = Math.round(50 * view.getResources().getDisplayMetrics().density);
            menu.showAsDropDown(view, location[0] + view.getWidth() + margin, location[1]);
            return true;
        }
        return false;
    }
}
