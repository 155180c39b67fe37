package app.ui.util;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.adapter.ComicListAdapter;
import app.comic.adapter.PagesPreviewAdapter;

/**
 * Runs once a list is laid out and keeps its width in its adapter, for thumbnails asked before
 * their view is measured: kind 25 a ComicListAdapter, kind 28 a PagesPreviewAdapter.
 */
public final class ViewPostTask implements Runnable {

    public final RecyclerView.Adapter adapter;
    public final int kind;
    public final RecyclerView view;

    public ViewPostTask(RecyclerView.Adapter adapter, int kind, RecyclerView view) {
        this.adapter = adapter;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void run() {
        if (kind == 25) {
            ((ComicListAdapter) adapter).selectedCount = view.getWidth();
        } else {
            ((PagesPreviewAdapter) adapter).itemWidth = view.getWidth();
        }
    }
}
