/*
 * Receives the result of one cover thumbnail load and puts it on a card. The holder is treated as
 * a ComicItemHolder when kind is 0 and as a FolderItemHolder for any other kind. A bitmap or the
 * failure icon is applied only while the holder's adapter position still equals key; otherwise a
 * loaded bitmap is recycled, so a holder rebound to another row keeps its new cover.
 * getVisibleRect reports the cover view's current size.
 */
package app.comic.adapter;

import androidx.recyclerview.widget.RecyclerView;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageView;

import br.com.telbetix.kuro_reader_pro.R;

import app.comic.holder.ComicItemHolder;
import app.comic.holder.FolderItemHolder;
import app.ui.ImageTarget;

public final class ThumbnailLoadTarget extends ImageTarget {
   public final RecyclerView.Adapter adapter;
   public final RecyclerView.ViewHolder holder;

   /**
    * request and holder are separate parameters; ComicAdapter passes the same holder for both.
    */
   public ThumbnailLoadTarget(RecyclerView.Adapter adapter, RecyclerView.ViewHolder request, ImageView view, RecyclerView.ViewHolder holder, int kind) {
      super(request, view, kind);
      this.adapter = adapter;
      this.holder = holder;
   }

   @Override
   public final void onLoadFailed() {
      RecyclerView.ViewHolder request;
      switch (this.kind) {
         case 0:
            request = (RecyclerView.ViewHolder)this.request;
            // A failure for a row the holder no longer shows is ignored.
            if (request.getAdapterPosition() == this.key) {
               ((ComicItemHolder)request).cover.setImageResource(R.drawable.ic_broken_image);
            }

            return;
         default:
            request = (RecyclerView.ViewHolder)this.request;
            if (request.getAdapterPosition() == this.key) {
               ((FolderItemHolder)request).cover.setImageResource(R.drawable.ic_broken_image);
            }

            return;
      }
   }

   @Override
   public final void onBitmapLoaded(Bitmap bitmap) {
      RecyclerView.ViewHolder request;
      switch (this.kind) {
      case 0:
         request = (RecyclerView.ViewHolder)this.request;
         if (request.getAdapterPosition() == this.key) {
            ((ComicItemHolder)request).cover.setImageBitmap(bitmap);
            return;
         }

         // When the position no longer matches, no view takes the bitmap, so it is recycled here.
         bitmap.recycle();
         return;
      default:
         request = (RecyclerView.ViewHolder)this.request;
         if (request.getAdapterPosition() == this.key) {
            ((FolderItemHolder)request).cover.setImageBitmap(bitmap);
            return;
         }

         bitmap.recycle();
         return;
      }
   }

   @Override
   public final Rect getVisibleRect() {
      // Returns the cover's current size, which is 0 by 0 before layout; a missing cover view
      // makes this print the stack trace and return null.
      switch (this.kind) {
         case 0:
            ComicItemHolder comicHolder = (ComicItemHolder)this.holder;
            Rect rect;
            try {
               int width = comicHolder.cover.getWidth();
               int height = comicHolder.cover.getHeight();
               // an unmeasured side falls back to a default size of 0
               if (width == 0) {
                  width = 0;
               }

               if (height == 0) {
                  height = 0;
               }

               rect = new Rect(0, 0, width, height);
            } catch (Exception e) {
               e.printStackTrace();
               rect = null;
            }

            return rect;
         default:
            FolderItemHolder folderHolder = (FolderItemHolder)this.holder;
            Rect folderRect;
            try {
               int width = folderHolder.cover.getWidth();
               int height = folderHolder.cover.getHeight();
               // an unmeasured side falls back to a default size of 0
               if (width == 0) {
                  width = 0;
               }

               if (height == 0) {
                  height = 0;
               }

               folderRect = new Rect(0, 0, width, height);
            } catch (Exception e) {
               e.printStackTrace();
               folderRect = null;
            }

            return folderRect;
      }
   }
}
