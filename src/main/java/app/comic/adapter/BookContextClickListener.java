/*
 * Opens the comic popup menu below a library card when the card gets a context click, such as a
 * mouse right-click, unless the library fragment is in selection mode.
 */
package app.comic.adapter;

import android.view.View;

import app.comic.holder.ComicItemHolder;
import app.comic.model.ComicItem;
import app.comic.model.LibraryItem;
import app.reader3.ReaderEventHandler;
import app.reader5.ComicPopupMenu;
import app.reader5.LibraryGridFragment;

public final class BookContextClickListener implements View.OnContextClickListener {
   public final ComicAdapter owner;
   public final LibraryItem item;
   public final ComicItemHolder holder;

   public BookContextClickListener(ComicAdapter owner, LibraryItem item, ComicItemHolder holder) {
      this.owner = owner;
      this.item = item;
      this.holder = holder;
   }

   @Override
   public final boolean onContextClick(View view) {
      ReaderEventHandler handler = this.owner.activityHolder;
      // In selection mode the click is consumed without a menu; folder items never get a menu.
      if (!((LibraryGridFragment)handler.target).selectionMode) {
         // the position is looked up but not used
         this.holder.getAdapterPosition();
         if (item instanceof ComicItem) {
            LibraryGridFragment fragment = (LibraryGridFragment)handler.target;
            (new ComicPopupMenu(fragment, fragment.activity, ((ComicItem) item).comic)).showAsDropDown(view);
         }
      }

      // Always true, so the context click counts as handled in every case.
      return true;
   }
}
