package app.reader5;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.holder.ComicItemHolder;
import app.ui.util.AbstractDecoder;

import java.util.Map;

/** Finds the cover in the library grid that the reader returns to, for the shared transition. */
public final class LibraryTransitionCallback extends AbstractDecoder {

    public final LibraryGridFragment fragment;
    public final int position;

    public LibraryTransitionCallback(LibraryGridFragment fragment, int position, int kind) {
        super(kind, false);
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onHeaders(Map map) {
        RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof ComicItemHolder) {
            map.clear();
            map.put("cover_transit", ((ComicItemHolder) holder).cover);
        }
    }
}
