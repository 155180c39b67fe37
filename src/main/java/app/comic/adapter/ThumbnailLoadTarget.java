package app.comic.adapter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageView;

import br.com.telbetix.kuro_reader_pro.R;

import app.base.ImageRequest;
import app.base.ReaderAdapterBase;
import app.comic.holder.ComicItemHolder;
import app.comic.holder.FolderItemHolder;
import app.ui.ImageTarget;

/**
 * Image target for a cover in a ComicItemHolder (kind 0) or a FolderItemHolder (any other kind).
 * The holder is cast by kind, so a mismatched kind throws ClassCastException in the callback.
 */
public final class ThumbnailLoadTarget extends ImageTarget {
   public final int kind;
   public final ReaderAdapterBase adapter;
   public final ImageRequest holder;

   public ThumbnailLoadTarget(ReaderAdapterBase adapter, ImageRequest request, ImageView view, ImageRequest holder, int kind) {
      super(request, view);
      this.kind = kind;
      this.adapter = adapter;
      this.holder = holder;
   }

   @Override
   public final void onLoadFailed() {
      ImageRequest request;
      // On failure, the matching holder's cover shows the broken-image drawable instead.
      switch (this.kind) {
         case 0:
            request = (ImageRequest)this.request;
            if (request.getAdapterPosition() == this.view) {
               ((ComicItemHolder)request).cover.setImageResource(R.drawable.ic_broken_image);
            }

            return;
         default:
            request = (ImageRequest)this.request;
            if (request.getAdapterPosition() == this.view) {
               ((FolderItemHolder)request).cover.setImageResource(R.drawable.ic_broken_image);
            }

            return;
      }
   }

   @Override
   public final void onBitmapLoaded(Bitmap bitmap) {
      ImageRequest request;
      switch (this.kind) {
      case 0:
         request = (ImageRequest)this.request;
         if (request.getAdapterPosition() == this.view) {
            ((ComicItemHolder)request).cover.setImageBitmap(bitmap);
            return;
         }

         // A bitmap that is not displayed is recycled here, so it must not be used after this
         // callback returns.
         bitmap.recycle();
         return;
      default:
         request = (ImageRequest)this.request;
         if (request.getAdapterPosition() == this.view) {
            ((FolderItemHolder)request).cover.setImageBitmap(bitmap);
            return;
         }

         bitmap.recycle();
         return;
      }
   }

   @Override
   public final Rect getTargetRect() {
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
