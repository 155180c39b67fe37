/*
 * Each job reads its inputs from owner, data and target, does blocking work on this thread and
 * hands results to the views through View.post runnables; error dialogs are the exception and are
 * shown straight from this thread. The folder job only reads the fragment's comic list. The two
 * crop jobs each decode the same byte array with their own BitmapRegionDecoder. The save job
 * writes a thumbnail file, stores the comic, then refreshes the library and closes the dialog on
 * the main thread. An unknown mode does nothing.
 */
package app.comic.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Point;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.reader.PinchImageView;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import app.comic.holder.ComicItemHolder;
import app.comic.model.ComicItem;
import app.comic.model.FolderItem;
import app.common.DeferredUpdate;
import app.dialog.ButtonActionListener;
import app.dialog.CoverSelectorFragment;
import app.library.LibraryController;
import app.reader3.ReaderEventHandler;
import app.misc.TileSource;
import app.reader5.LibraryGridFragment;
import app.metadata.EnableButtonRunnable;
import app.source.ImageSource;
import app.source.LoadListener;

/**
 * A thread that runs one job chosen by mode: 0 the covers of a library folder card, 1 the image
 * for the cover crop, 7 the cropped cover saved, 2 an archive unpacked into a folder. owner, data and target are cast per mode, so
 * arguments that do not match the mode throw ClassCastException on this thread.
 */
public final class BackgroundTask extends Thread {
   /**
    * Role depends on mode: the folder card holder for 0, the crop view for 1, the unpack directory
    * File for 2; mode 7 does not read it.
    */
   public final Object target;
   /**
    * Chooses the branch of run(); any value other than 0, 1, 2 and 7 makes run() return without
    * doing anything.
    */
   public final int mode;
   /**
    * The ComicAdapter for mode 0, the CoverSelectorFragment for modes 1 and 7, the ImageSource for
    * mode 2.
    */
   public final Object owner;
   /**
    * The FolderItem for mode 0, the raw image bytes for modes 1 and 7, the load callback for mode
    * 2.
    */
   public final Object data;

   /**
    * Unpack constructor: fixes mode 2 and keeps the callback in data.
    */
   public BackgroundTask(ImageSource source, File file, LoadListener callback) {
      this.mode = 2;
      this.owner = source;
      this.target = file;
      this.data = callback;
   }

   /**
    * General constructor; the caller must pair the mode with objects of the types that run() casts
    * them to.
    */
   public BackgroundTask(Object owner, Object data, Object target, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.data = data;
      this.target = target;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0: {
            ComicAdapter adapter = (ComicAdapter)this.owner;
            FolderItem folder = (FolderItem)this.data;
            ComicItemHolder holder = (ComicItemHolder)this.target;
            // Without a registered handler the job ends here and nothing is posted to the card.
            ReaderEventHandler handler = adapter.activityHolder;
            if (handler != null) {
               LibraryGridFragment fragment = (LibraryGridFragment)handler.target;
               ArrayList comics = new ArrayList();
               // Walks the fragment's comic list in order and keeps comics whose folderId equals
               // this folder's id, stopping once three are found.
               Iterator comicIterator = fragment.comicItems.iterator();

               while(true) {
                  if (!comicIterator.hasNext()) {
                     // subfolders are gathered here, but the result is not used
                     String prefix = folder.path.concat("/");
                     ArrayList subfolders = new ArrayList();
                     HashSet paths = new HashSet();
                     Iterator folderIterator = fragment.folderItems.iterator();

                     while(folderIterator.hasNext()) {
                        FolderItem subfolder = (FolderItem)folderIterator.next();
                        if (subfolder.path.startsWith(prefix)) {
                           paths.add(subfolder.path);
                           subfolders.add(subfolder);
                        }
                     }

                     break;
                  }

                  ComicItem comicItem = (ComicItem)comicIterator.next();
                  if (comicItem.folderId != folder.id) {
                     continue;
                  }

                  comics.add(comicItem.comic);
                  // Reaching three breaks out at once, so the subfolder scan above runs only when
                  // the list ran out with fewer than three matches.
                  if (comics.size() >= 3) {
                     break;
                  }
               }

               // Posting to the holder's root moves the card update onto the main thread; the list
               // passed along holds zero to three comics.
               holder.root.post(new DeferredUpdate(adapter, folder, holder, comics, 2));
            }
            break;
         }
         case 1: {
            PinchImageView imageView = (PinchImageView)this.target;
            CoverSelectorFragment fragment = (CoverSelectorFragment)this.owner;
            // Looked up before the try so that the catch can hand the button to the error
            // listener.
            MaterialButton cropButton = (MaterialButton)fragment.rootView.findViewById(R.id.crop_btn);

            try {
               byte[] bytes;
               // The region decoder wraps the whole byte array, and the cropper receives it with
               // the crop view's current size, which is 0 by 0 if the view has not been laid out
               // yet.
               fragment.cropper.setSource(new TileSource(BitmapRegionDecoder.newInstance((bytes = (byte[])this.data), 0, bytes.length, false)), new Point(imageView.getWidth(), imageView.getHeight()));
               // The button is enabled only after setSource has returned without throwing.
               cropButton.post(new EnableButtonRunnable(cropButton, 1));
            } catch (Exception e) {
               // Any failure, including a ClassCastException from data or bytes that cannot be
               // decoded, shows the image error instead of enabling the button.
               fragment.showError(R.string.error_image, R.string.error_image_not_loaded, new ButtonActionListener(this, 7, cropButton));
            }
            break;
         }
         case 7: {
            // The part of the image shown in the crop view becomes the comic's cover thumbnail.
            CoverSelectorFragment fragment = (CoverSelectorFragment)this.owner;
            byte[] bytes = (byte[])this.data;
            PinchImageView imageView = (PinchImageView)fragment.rootView.findViewById(R.id.center_view);
            try {
               // Inverting the view's image matrix maps view coordinates back to image pixels; for
               // example, with a scale of 0.5 and no translation, a 1080 by 1920 view covers image
               // pixels 0..2160 by 0..3840.
               Matrix inverse = new Matrix();
               imageView.getImageMatrix().invert(inverse);
               RectF shown = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
               inverse.mapRect(shown);
               BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(bytes, 0, bytes.length, false);
               // Clamped to the decoder's bounds so that a view zoomed out past the image edges
               // still asks for a region inside the image; for example, a mapped span of -40..1040
               // on a 1000-pixel-wide image becomes 0..1000.
               Rect region = new Rect(Math.max(0, Math.round(shown.left)), Math.max(0, Math.round(shown.top)),
                       Math.min(decoder.getWidth(), Math.round(shown.right)), Math.min(decoder.getHeight(), Math.round(shown.bottom)));
               BitmapFactory.Options options = new BitmapFactory.Options();
               int height = Utils.dpToPx(fragment.requireContext(), 300);
               int sample = 1;
               // Doubles the sample size while halving once more would still stay at or above the
               // 300dp target. For example, a 2000-pixel-high region with a 900-pixel target gives
               // 2, since 2000/4=500 is below 900, so the region is decoded about 1000 pixels
               // high.
               while (region.height() / (sample * 2) >= height) {
                  sample *= 2;
               }
               options.inSampleSize = sample;
               Bitmap cover = decoder.decodeRegion(region, options);
               decoder.recycle();
               ComicBookData comic = fragment.comic;
               // The thumbnail path is derived from the comic's file path, and mkdirs creates its
               // parent directory so that the stream can open.
               File file = Utils.getThumbnailFile(comic.getFilePath());
               file.getParentFile().mkdirs();
               // try-with-resources closes the stream even if writing fails; the outer catch then
               // shows the error and the comic is not updated.
               try (FileOutputStream out = new FileOutputStream(file)) {
                  cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
               }
               cover.recycle();
               comic.thumbnailPath = file.getAbsolutePath();
               // Stored in seconds since the epoch, not milliseconds.
               comic.updatedAt = System.currentTimeMillis() / 1000L;
               // The comic is saved through the library and then passed to the application's
               // updateComic, both on this thread, before the refresh is posted.
               KuroReaderApp.getInstance().library.saveComic(comic);
               KuroReaderApp.getInstance().updateComic(comic);
               // Refresh and dialog close run on the main thread, only after the file has been
               // written and the comic saved.
               fragment.rootView.post(() -> {
                  LibraryController.requestRefresh(fragment.requireContext());
                  fragment.closeDialog(false, false);
               });
            } catch (Exception e) {
               fragment.showError(R.string.error_image, R.string.error_image_not_loaded, null);
            }
            break;
         }
         case 2: {
            ImageSource source = (ImageSource)this.owner;
            if (source.getLoader() != null) {
               // The directory path gets a trailing slash before it is passed; when the source has
               // no loader, nothing is unpacked.
               source.getLoader().unpack(((File)this.target).getAbsolutePath() + "/", new ReaderEventHandler(17, this));
            }
            break;
         }
      }

   }
}
