package app.touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BookmarksFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.Collections;

/** Drag to reorder the rows of a list (kind 1: the bookmarks, whose new order is kept). */
public final class TouchCallback extends ItemTouchHelper.SimpleCallback {

    public final int kind;
    public final BookmarksFragment fragment;

    public TouchCallback(int kind, BookmarksFragment fragment) {
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int start = from.getAdapterPosition();
        int end = to.getAdapterPosition();
        Collections.swap(fragment.adapter.items, start, end);
        fragment.adapter.notifyItemMoved(start, end);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        KuroReaderApp.getInstance().library.saveBookmarkOrder(fragment.adapter.items);
    }
}
