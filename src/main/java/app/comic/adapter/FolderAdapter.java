/*
 * Shows one card per folder of comics, with up to three cover thumbnails and a book count that
 * includes subfolders. loadItems builds allFolders and allComics from the application's comics.
 * onBindViewHolder then runs collectSubfolders and collectComics on those lists for each card, so
 * loadItems must have run before covers and counts are filled. Covers load through a pool whose
 * executors start on attach and which is destroyed on detach; a holder's requests are cancelled
 * when it is recycled.
 */
package app.comic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CoverImageView;

import java.util.ArrayList;
import java.util.Iterator;

import app.backup.ThemeChoiceCallback;
import app.comic.holder.FolderGridHolder;
import app.comic.model.ComicItem;
import app.comic.model.FolderItem;
import app.comic.model.LibraryItem;
import app.library.LibraryAdapter;
import app.library.settings.CategoryListSettings;
import app.metadata.ApiKeyClickListener;
import app.thumbnail.ImagePool;
import app.thumbnail.ThumbnailOptions;
import app.thumbnail.ThumbnailRequestFactory;
import app.util.ViewHelpers;

public final class FolderAdapter extends LibraryAdapter implements Filterable {
   /**
    * Its viewMode decides how many covers a card shows and how an empty folder looks.
    */
   public final CategoryListSettings viewSettings;
   public final ImagePool thumbnailPool;
   public ThemeChoiceCallback host;
   public RecyclerView recyclerView;
   public ArrayList currentComics;
   public ArrayList sourceFolders;
   /**
    * Replaced by loadItems with every folder it builds, sorted by name; collectSubfolders matches
    * against it by path prefix.
    */
   public ArrayList allFolders;
   /**
    * One ComicItem per comic that passed the reading filter, in the application's order, tagged
    * with its folder's id.
    */
   public ArrayList allComics;
   /** What a folder's menu opens on, and the screen it is shown in. */
   public app.reader5.FolderActionHandler actionHandler;
   public Context context;

   public FolderAdapter(Activity activity) {
      this.context = activity;
      this.sourceFolders = KuroReaderApp.getInstance().getComicsCopy();
      this.currentComics = new ArrayList();
      this.allFolders = new ArrayList();
      this.allComics = new ArrayList();
      // Cover limits follow this size: if dpToPx returns 300 for 150dp, minSize is 300 and maxSize
      // is 450.
      int coverSize = Utils.dpToPx(activity, 150);
      CategoryListSettings settings = new CategoryListSettings(true);
      this.viewSettings = settings;
      ThumbnailOptions options = ThumbnailOptions.defaults();
      options.corePoolSize = 4;
      options.maxPoolSize = 4;
      options.minSize = coverSize;
      options.maxSize = (int)(1.5D * (double)coverSize);
      options.config = Bitmap.Config.RGB_565;
      this.thumbnailPool = options.createPool();
   }

   // Collects all folders below the given path and adds their book counts to total[0]
   public final ArrayList collectSubfolders(String path, int[] total) {
      // The trailing slash keeps sibling names out: for path /a, /a/b matches but /ab does not.
      // Folders at every depth below match, not only direct children.
      String prefix = path.concat("/");
      ArrayList result = new ArrayList();

      Iterator iterator = this.allFolders.iterator();
      while(iterator.hasNext()) {
         FolderItem folder = (FolderItem)iterator.next();
         if (folder.path.startsWith(prefix)) {
            result.add(folder);
            // total is an out-parameter; onBindViewHolder seeds total[0] with the folder's own
            // count before calling.
            total[0] += folder.count;
         }
      }

      return result;
   }

   // Picks up to three comics of the folder, then of its subfolders, to show as covers
   public final ArrayList collectComics(FolderItem folder, ArrayList subfolders) {
      ArrayList result = new ArrayList();
      // A count of zero skips the direct scan and goes straight to the subfolders.
      if (folder.count != 0) {
         Iterator comicIterator = this.allComics.iterator();

         while(comicIterator.hasNext()) {
            ComicItem comicItem = (ComicItem)comicIterator.next();
            if (comicItem.folderId == folder.id) {
               result.add(comicItem.comic);
               if (result.size() == 3) {
                  break;
               }
            }
         }
      }

      // When three direct comics were found, subfolders are not scanned. Otherwise their comics are
      // appended in allComics order.
      if (result.size() != 3) {
         // Holds the ids of every matched subfolder; for example, one direct comic plus subfolders
         // holding four gives that comic followed by the first two subfolder comics found.
         ArrayList folderIds = new ArrayList();
         Iterator iterator = subfolders.iterator();

         while(iterator.hasNext()) {
            folderIds.add(((LibraryItem)iterator.next()).getId());
         }

         iterator = this.allComics.iterator();

         while(true) {
            ComicItem comicItem;
            do {
               if (!iterator.hasNext()) {
                  return result;
               }

               comicItem = (ComicItem)iterator.next();
            } while(!folderIds.contains(comicItem.folderId));

            result.add(comicItem.comic);
            if (result.size() == 3) {
               return result;
            }
         }
      } else {
         return result;
      }
   }

   @Override
   public final long getItemId(int position) {
      // Ids are the positions, so a row's id changes whenever the list order changes.
      return (long)position;
   }

   @Override
   public final Filter getFilter() {
      return new ItemFilter(this, 4);
   }

   @Override
   public final int getItemCount() {
      return this.items.size();
   }

   @Override
   public final int getItemViewType(int position) {
      return ((LibraryItem)this.items.get(position)).getType();
   }

   @Override
   public final void onAttachedToRecyclerView(RecyclerView view) {
      this.recyclerView = view;
      ImagePool pool = this.thumbnailPool;
      if (pool != null) {
         pool.initExecutors();
      }

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      CategoryListSettings settings = this.viewSettings;
      // Every view type gets the same holder, built from the current viewSettings.
      return new FolderGridHolder(FolderGridHolder.inflate(parent, settings), settings);
   }

   @Override
   public final void onDetachedFromRecyclerView(RecyclerView view) {
      ImagePool pool = this.thumbnailPool;
      if (pool != null) {
         pool.destroy();
      }

      view.getRecycledViewPool().clear();
      this.recyclerView = null;
   }

   @Override
   public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
      FolderGridHolder holder = (FolderGridHolder)viewHolder;
      PoolThumbnailRequest request;
      // Up to three cover requests are cancelled here; the image views themselves are not cleared
      // in this method.
      if ((request = holder.cover1Request) != null) {
         request.cancel(holder.cover1);
      }

      if ((request = holder.cover2Request) != null) {
         request.cancel(holder.cover2);
      }

      if ((request = holder.cover3Request) != null) {
         request.cancel(holder.cover3);
      }

   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      FolderGridHolder holder = (FolderGridHolder)viewHolder;
      // bookCount[0] sums the books of the folder and all of its subfolders
      int[] bookCount = new int[1];
      FolderItem folder = (FolderItem)this.items.get(position);
      // Seeded with the folder's own count, so collectSubfolders only adds the subfolders' counts;
      // for example, 2 direct books plus subfolders of 3 and 5 gives 10.
      bookCount[0] = folder.count;
      ArrayList subfolders = this.collectSubfolders(folder.path, bookCount);
      ArrayList comics = this.collectComics(folder, subfolders);
      int size = comics.size();
      holder.setTitle(folder.name);
      View rootView = holder.rootView;
      View placeholder = holder.placeholderView;
      CoverImageView cover3 = holder.cover3;
      CoverImageView cover2 = holder.cover2;
      CoverImageView cover1 = holder.cover1;
      // The count is bookCount, the books of the folder and its subfolders; size is at most three.
      holder.setCount(bookCount[0]);
      holder.setIcon(R.drawable.ic_folder_outline);
      holder.clearCovers();
      holder.setComics(comics);
      CategoryListSettings settings = this.viewSettings;
      int mode;
      // No comics: modes 1 and 2 hide the first cover behind the placeholder, mode 3 shows the
      // broken-image icon and replaces the title with the no-books text, and other modes leave the
      // first cover as it is; the second and third covers are hidden when present.
      if (size == 0) {
         mode = settings.viewMode;
         if (mode != 2 && mode != 1) {
            if (mode == 3) {
               cover1.setImageResource(R.drawable.ic_broken_image);
               holder.titleText.setText(R.string.folder_no_books);
            }
         } else {
            cover1.setVisibility(View.INVISIBLE);
            placeholder.setVisibility(View.VISIBLE);
         }

         if (cover2 != null) {
            cover2.setVisibility(View.INVISIBLE);
         }

         if (cover3 != null) {
            cover3.setVisibility(View.INVISIBLE);
         }
      } else {
         cover1.setVisibility(View.VISIBLE);
         mode = settings.viewMode;
         // The placeholder is hidden for modes 1 and 2, undoing the empty-folder state a recycled
         // card may carry.
         if (mode == 2 || mode == 1) {
            placeholder.setVisibility(View.GONE);
         }

         mode = settings.viewMode;
         ImagePool pool = this.thumbnailPool;
         ThumbnailRequestFactory factory;
         PoolThumbnailRequest request;
         // Mode 2 loads up to three covers, one per comic found; modes 1 and 3 load only the
         // first; any other mode starts no request.
         if (mode != 1 && mode != 3) {
            if (mode == 2) {
               cover1.setImageBitmap((Bitmap)null);
               factory = PoolThumbnailRequest.createOptionsWithLoader(pool);
               factory.listener = ViewHelpers.createCoverTarget(factory, (ComicBookData)comics.get(0), holder, cover1);
               request = factory.createRequest();
               // Stored on the holder so that onViewRecycled can cancel it.
               holder.cover1Request = request;
               request.enqueue();
               if (cover2 != null) {
                  // Each extra cover is shown only when there is a comic for it; for example, two
                  // comics show cover2 and hide cover3.
                  if (size >= 2) {
                     cover2.setImageBitmap((Bitmap)null);
                     cover2.setVisibility(View.VISIBLE);
                     factory = PoolThumbnailRequest.createOptionsWithLoader(pool);
                     factory.listener = ViewHelpers.createCoverTarget(factory, (ComicBookData)comics.get(1), holder, cover2);
                     request = factory.createRequest();
                     holder.cover2Request = request;
                     request.enqueue();
                  } else {
                     cover2.setVisibility(View.INVISIBLE);
                  }
               }

               if (cover3 != null) {
                  if (size >= 3) {
                     cover3.setImageBitmap((Bitmap)null);
                     cover3.setVisibility(View.VISIBLE);
                     factory = PoolThumbnailRequest.createOptionsWithLoader(pool);
                     factory.listener = ViewHelpers.createCoverTarget(factory, (ComicBookData)comics.get(2), holder, cover3);
                     request = factory.createRequest();
                     holder.cover3Request = request;
                     request.enqueue();
                  } else {
                     cover3.setVisibility(View.INVISIBLE);
                  }
               }
            }
         } else {
            cover1.setImageBitmap((Bitmap)null);
            factory = PoolThumbnailRequest.createOptionsWithLoader(pool);
            factory.listener = ViewHelpers.createCoverTarget(factory, (ComicBookData)comics.get(0), holder, cover1);
            request = factory.createRequest();
            holder.cover1Request = request;
            request.enqueue();
         }
      }

      // Cards whose folder and subfolders hold no books get no click handler, which also clears
      // any handler left on a recycled view.
      if (bookCount[0] != 0) {
         rootView.setOnClickListener(new ApiKeyClickListener(this, holder, folder, subfolders, 1));
      } else {
         rootView.setOnClickListener(null);
      }

   }

   /**
    * Builds the folder cards again: every folder holding comics that pass the reading filter, by
    * name, with allFolders and allComics for the covers and counts.
    */
   @Override
   public final ArrayList loadItems() {
      // ensureLoaded runs before the comics are read; the reading filter defaults to 1 when the
      // preference is unset.
      KuroReaderApp app = KuroReaderApp.getInstance();
      app.ensureLoaded();
      int filter = app.preferences.sharedPreferences.getInt("lib_reading_filter", 1);
      java.util.HashMap<String, FolderItem> byPath = new java.util.HashMap<>();
      ArrayList folders = new ArrayList();
      ArrayList comics = new ArrayList();
      for (Object item : app.comics) {
         ComicBookData comic = (ComicBookData)item;
         if (!passesReadingFilter(comic, filter)) {
            continue;
         }
         // Folders are keyed by the comic's path, so every comic with the same path lands in one
         // folder.
         FolderItem folder = byPath.get(comic.path);
         if (folder == null) {
            folder = new FolderItem();
            // Ids are given in order of first appearance, starting at 1, before sorting, so they
            // follow the comic order and not the sorted order.
            folder.id = byPath.size() + 1;
            folder.path = comic.path;
            folder.name = new java.io.File(comic.path).getName();
            byPath.put(comic.path, folder);
            folders.add(folder);
         }
         folder.count++;
         comics.add(new ComicItem(comic, folder.id));
      }
      // List.sort is stable, so folders with equal names keep their first-appearance order.
      folders.sort((a, b) -> util.SortComparator.natural(((FolderItem)a).name, ((FolderItem)b).name));
      this.allFolders = folders;
      this.allComics = comics;
      // The returned list is a copy, separate from allFolders.
      return new ArrayList(folders);
   }


}
