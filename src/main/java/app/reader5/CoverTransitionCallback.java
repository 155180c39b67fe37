/*
 * Supplies the library's cover view for a shared-element transition back from the reader, putting
 * it under cover_transit in the map passed to onHeaders. The kind chosen at construction decides
 * where the view is looked up. It may come from a LibraryFragment list that is first scrolled to
 * the position, from the same list by adapter position, or from a LibraryGridFragment reached
 * through a ReaderEventHandler. onReset repeats the scroll for kind 0 only.
 */
package app.reader5;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.holder.ComicItemHolder;
import app.comic.holder.CoverViewHolder;
import app.reader3.ReaderEventHandler;
import app.ui.util.AbstractDecoder;

import java.util.Map;

/** Finds the cover of the comic the reader returns to, for the shared cover transition. */
public final class CoverTransitionCallback extends AbstractDecoder {
    public final int transitionKind;
    public final Object target;
    public final int position;
    /**
     * transitionKind decides how target is read. Kinds 0 and 1 need a LibraryFragment, and any other kind
     * needs a ReaderEventHandler whose owner is a LibraryGridFragment. A mismatched pair throws
     * ClassCastException in onHeaders.
     */
    public CoverTransitionCallback(int pos, int kind, Object target) {
        super(2, false);
        this.transitionKind = kind;
        this.target = target;
        this.position = pos;
    }
    @Override
    public final void onHeaders(Map headers) {
        switch (this.transitionKind) {
            case 0:
                LibraryFragment param = (LibraryFragment) this.target;
                RecyclerView.LayoutManager layoutManager;
                // Stopping the scroll first keeps a fling from carrying the item away. If the list
                // cannot be reached, no cover is supplied.
                try {
                    param.recyclerView.stopScroll();
                    layoutManager = param.recyclerView.getLayoutManager();
                } catch (Exception e) {
                    return;
                }
                int cachedPos = this.position;
                try {
                    if (layoutManager != null) {
                        // Scrolling brings the item into the layout. findViewByPosition still
                        // returns null if the item is not laid out yet, and then the map is left
                        // without a cover.
                        layoutManager.scrollToPosition(cachedPos);
                    }
                    param.recyclerView.requestLayout();
                    if (layoutManager != null) {
                        View itemView = layoutManager.findViewByPosition(cachedPos);
                        if (itemView != null) {
                            View coverView = itemView.findViewById(R.id.comic_cover);
                            headers.put("cover_transit", coverView);
                        }
                    }
                } catch (Exception e) {
                    // the transition then runs without the shared cover
                }
                return;
            case 1:
                // Only a bound CoverViewHolder at that adapter position yields a cover. An
                // off-screen item leaves the map unchanged.
                RecyclerView.ViewHolder holder = ((LibraryFragment) this.target).recyclerView.findViewHolderForAdapterPosition(this.position);
                if (holder instanceof CoverViewHolder) {
                    headers.put("cover_transit", ((CoverViewHolder) holder).cover);
                }
                return;
            default:
                RecyclerView.ViewHolder view = ((LibraryGridFragment) ((ReaderEventHandler) this.target).target).recyclerView.findViewHolderForAdapterPosition(this.position);
                if (view instanceof ComicItemHolder) {
                    // Clearing first leaves cover_transit as the only shared element for this
                    // kind.
                    headers.clear();
                    headers.put("cover_transit", ((ComicItemHolder) view).cover);
                }
                return;
        }
    }
    @Override
    public void onReset() {
        // Only kind 0 scrolls back to the position; other kinds do nothing here.
        if (this.transitionKind == 0) {
            LibraryFragment fragment = (LibraryFragment) this.target;
            fragment.recyclerView.stopScroll();
            RecyclerView.LayoutManager layoutManager = fragment.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(this.position);
            }
            fragment.recyclerView.requestLayout();
        }
    }
}
