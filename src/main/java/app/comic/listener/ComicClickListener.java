package app.comic.listener;

import android.view.View;

import app.comic.adapter.ComicListAdapter;
import app.comic.editor.ActionClickListener;
import app.comic.holder.CoverViewHolder;
import app.reader5.LibraryFragment;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

/**
 * A comic of the library list (mode 3): a tap opens it, or in selection mode selects it; a long
 * press starts selection mode with it.
 */
public final class ComicClickListener implements View.OnClickListener, View.OnLongClickListener {

    public final ComicListAdapter adapter;
    public final ComicBookData comic;
    public final int position;
    public final CoverViewHolder holder;
    public final int mode;

    public ComicClickListener(ComicListAdapter adapter, ComicBookData comic, int position, CoverViewHolder holder, int mode) {
        this.adapter = adapter;
        this.comic = comic;
        this.position = position;
        this.holder = holder;
        this.mode = mode;
    }

    private LibraryFragment fragment() {
        return (LibraryFragment) adapter.pageLoader.owner;
    }

    @Override
    public void onClick(View view) {
        LibraryFragment fragment = fragment();
        if (!fragment.showProgress) {
            new ActionClickListener(fragment, 17, comic).onClick(view);
            return;
        }
        if (!adapter.selectedComics.remove(comic)) adapter.selectedComics.add(comic);
        adapter.lastSelected = position;
        holder.setSelectionState(true, adapter.selectedComics.contains(comic));
        fragment.updateSelection();
    }

    @Override
    public boolean onLongClick(View view) {
        LibraryFragment fragment = fragment();
        if (!fragment.showProgress) {
            fragment.setSelectionMode(true);
        }
        onClick(view);
        return true;
    }
}
