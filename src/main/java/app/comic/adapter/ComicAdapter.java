/*
 * Feeds the library grid or list from items, picking a layout from the view type and the layout
 * settings, and binds each row as either a comic card or a folder card. Comic cards load their
 * cover through the adapter's thumbnail pool. The pool's executors are started in
 * onAttachedToRecyclerView and the pool is destroyed in onDetachedFromRecyclerView, so cover
 * requests depend on the adapter being attached. Folder cards start a BackgroundTask in mode 0 to
 * gather preview comics. Selection state is read from the LibraryGridFragment held in
 * activityHolder, which must be set before any bind or selection update.
 */
package app.comic.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.ArrayList;

import app.actions.LongPressListener;
import app.comic.holder.ComicItemHolder;
import app.comic.model.ComicItem;
import app.comic.model.FolderItem;
import app.comic.model.LibraryItem;
import app.reader3.ReaderEventHandler;
import app.library.settings.CategoryListSettings;
import app.library.settings.LibraryLayoutSettings;
import app.reader5.LibraryGridFragment;
import app.reader5.SelectionCallback;
import app.ui2.ClickListener;
import app.theme.ThemeUtils;
import app.thumbnail.ImagePool;
import app.thumbnail.ThumbnailOptions;
import app.thumbnail.ThumbnailRequestFactory;
import app.util.ViewHelpers;

public final class ComicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * The same settings object is handed to every holder that onCreateViewHolder builds.
    */
   public final LibraryLayoutSettings displaySettings;
   public final ImagePool thumbnailPool;
   public CategoryListSettings settings;
   public ComicSorter sorter;
   public SelectionCallback selectionCallback;
   public ReaderEventHandler activityHolder;
   /**
    * Current rows; every entry must be a LibraryItem, and entries that are not ComicItem are cast
    * to FolderItem when bound.
    */
   public ArrayList items;
   /**
    * Only its size is read here, by updateSelectionState.
    */
   public ArrayList previousItems;
   public final Activity activity;
   /**
    * Comics chosen in selection mode; onBindViewHolder marks a card selected when its comic is in
    * this list.
    */
   public final ArrayList selectedItems;
   public RecyclerView recyclerView;

   public ComicAdapter(Activity activity) {
      this.items = new ArrayList();
      this.previousItems = new ArrayList();
      this.selectedItems = new ArrayList();
      this.activity = activity;
      // All of these flags are assigned before loadPreferences(true) is called on the same object.
      LibraryLayoutSettings layoutSettings = new LibraryLayoutSettings();
      layoutSettings.adaptiveFilename = true;
      layoutSettings.scrollLongTitle = false;
      layoutSettings.gridType = 0;
      layoutSettings.gridShowTitle = true;
      layoutSettings.gridShowBadge = true;
      layoutSettings.gridShowProgress = true;
      layoutSettings.gridSolidBorder = true;
      layoutSettings.gridSolidBg = false;
      layoutSettings.categoriesGridSolidBorder = true;
      layoutSettings.categoriesGridSolidBg = false;
      layoutSettings.expandedShowBadge = true;
      layoutSettings.expandedShowFormat = true;
      layoutSettings.expandedShowProgress = true;
      layoutSettings.expandedShowProgressText = true;
      layoutSettings.expandedShowAuthor = true;
      layoutSettings.expandedShowSeries = true;
      layoutSettings.expandedShowSynopsis = true;
      layoutSettings.expandedSolidBorder = true;
      layoutSettings.expandedSolidBg = false;
      layoutSettings.categoriesExpandedSolidBorder = true;
      layoutSettings.categoriesExpandedSolidBg = false;
      layoutSettings.simpleShowBadge = true;
      layoutSettings.simpleShowFormat = true;
      layoutSettings.simpleShowProgress = true;
      layoutSettings.simpleShowProgressText = true;
      layoutSettings.simpleShowSeries = true;
      layoutSettings.simpleShowAuthor = true;
      layoutSettings.loadPreferences(true);
      this.displaySettings = layoutSettings;
      this.settings = new CategoryListSettings(true);
      // Cover limits follow this size: if dpToPx returns 400 for 200dp, minSize is 400 and maxSize
      // is (int)(1.5*400) = 600.
      int coverSize = Utils.dpToPx(activity, 200);
      ThumbnailOptions options = ThumbnailOptions.defaults();
      options.corePoolSize = 4;
      options.maxPoolSize = 4;
      options.minSize = coverSize;
      options.maxSize = (int)(1.5D * (double)coverSize);
      // RGB_565 stores two bytes per pixel and has no alpha channel.
      options.config = Bitmap.Config.RGB_565;
      this.thumbnailPool = options.createPool();
   }

   @Override
   public final int getItemCount() {
      return this.items.size();
   }

   @Override
   public final long getItemId(int position) {
      // Ids come from the item's hashCode, so two items with equal hash codes report the same id.
      return (long)((LibraryItem)this.items.get(position)).hashCode();
   }

   @Override
   public final int getItemViewType(int position) {
      // The item's getType decides which layout family onCreateViewHolder inflates.
      return ((LibraryItem)this.items.get(position)).getType();
   }

   @Override
   public final void onAttachedToRecyclerView(RecyclerView view) {
      this.recyclerView = view;
      ImagePool pool = this.thumbnailPool;
      if (pool != null) {
         // The executors are started on every attach, matching destroy() in
         // onDetachedFromRecyclerView.
         pool.initExecutors();
      }

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LibraryLayoutSettings layoutSettings = this.displaySettings;
      View view;
      // View type 1 takes the category layouts: grid for layoutType 1 and for any unknown value,
      // expanded for 2, list for 3.
      if (viewType == 1) {
         int layoutType = layoutSettings.layoutType;
         if (layoutType == 1) {
            view = ViewHelpers.inflate(parent, R.layout.comic_item_categories_grid, parent, false);
         } else if (layoutType == 2) {
            view = ViewHelpers.inflate(parent, R.layout.comic_item_categories_expanded, parent, false);
         } else if (layoutType == 3) {
            view = ViewHelpers.inflate(parent, R.layout.comic_item_categories_list, parent, false);
         } else {
            view = ViewHelpers.inflate(parent, R.layout.comic_item_categories_grid, parent, false);
         }
      } else {
         // Other view types take the comic layouts: layoutType 1 uses the flexible grid unless
         // gridType is 1, 2 the full list, 3 the simple list, and anything else the flexible grid.
         int layoutType = layoutSettings.layoutType;
         if (layoutType == 1) {
            int gridType = layoutSettings.gridType;
            if (gridType == 0) {
               view = ViewHelpers.inflate(parent, R.layout.comic_item_grid_flex, parent, false);
            } else if (gridType == 1) {
               view = ViewHelpers.inflate(parent, R.layout.comic_item_grid, parent, false);
            } else {
               view = ViewHelpers.inflate(parent, R.layout.comic_item_grid_flex, parent, false);
            }
         } else if (layoutType == 2) {
            view = ViewHelpers.inflate(parent, R.layout.comic_item_list_full, parent, false);
         } else if (layoutType == 3) {
            view = ViewHelpers.inflate(parent, R.layout.comic_item_list_simple, parent, false);
         } else {
            view = ViewHelpers.inflate(parent, R.layout.comic_item_grid_flex, parent, false);
         }
      }

      return new ComicItemHolder(view, viewType, layoutSettings);
   }

   @Override
   public final void onDetachedFromRecyclerView(RecyclerView view) {
      // Cached holders are cleared as well, so a later attach inflates fresh views.
      this.thumbnailPool.destroy();
      view.getRecycledViewPool().clear();
      this.recyclerView = null;
   }

   @Override
   public final void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
      ComicItemHolder holder = (ComicItemHolder)viewHolder;

      // Exceptions are swallowed here: a holder with no adapter position makes items.get(-1)
      // throw, and so does a missing activityHolder; in either case the overlay is left as it was.
      try {
         if (((LibraryGridFragment)this.activityHolder.target).selectionMode && (LibraryItem)this.items.get(holder.getAdapterPosition()) instanceof ComicItem) {
            // Reached only in selection mode, so this always makes the overlay visible.
            holder.selectionOverlay.setVisibility(((LibraryGridFragment)this.activityHolder.target).selectionMode ? View.VISIBLE : View.GONE);
         }
      } catch (Exception e) {
      }

   }

   @Override
   public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
      ComicItemHolder holder = (ComicItemHolder)viewHolder;
      PoolThumbnailRequest request;
      ImageView cover = holder.cover;
      // Pending requests for the cover and the three extra thumbnails are each cancelled against
      // their own view before the holder is reused for another item.
      if ((request = holder.coverRequest) != null) {
         request.cancel(cover);
      }

      if ((request = holder.thumb2Request) != null) {
         request.cancel(holder.thumb2);
      }

      if ((request = holder.thumb3Request) != null) {
         request.cancel(holder.thumb3);
      }

      if ((request = holder.thumb4Request) != null) {
         request.cancel(holder.thumb4);
      }

      if (cover != null) {
         // Clearing the cover drops the old bitmap, so a reused card starts blank.
         cover.setImageBitmap((Bitmap)null);
      }

   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      ComicItemHolder holder = (ComicItemHolder)viewHolder;
      View root = holder.root;
      LibraryLayoutSettings layoutSettings = holder.settings;
      LibraryItem item = (LibraryItem)this.items.get(position);
      if (item instanceof ComicItem) {
         ImageView cover = holder.cover;
         // A comic layout without a cover view returns here, before any click listener is
         // attached.
         if (cover == null) {
            return;
         }

         // Cleared first so that the previous item's cover does not show while the new one loads.
         cover.setImageBitmap((Bitmap)null);
         ComicBookData comic = ((ComicItem)item).comic;
         if (comic != null) {
            holder.bindTitle(comic);
            holder.bindFormat(comic);
            holder.bindProgress(comic);
            holder.bindBadge(comic);
            holder.bindSeries(comic);
            holder.bindAuthor(comic);
            boolean checked = comic.checked;
            View selectionCheck = holder.selectionCheck;
            if (selectionCheck != null) {
               selectionCheck.setVisibility(checked ? View.VISIBLE : View.GONE);
            }

            holder.bindSynopsis(comic);
            holder.bindFooter(comic);
            holder.clearBindings();
            // Without a thumbnailPath, the broken-image icon is shown and no request is made.
            if (comic.thumbnailPath != null) {
               // The holder is passed both as the request and as the holder; kind 0 makes the
               // target treat it as a ComicItemHolder.
               ThumbnailLoadTarget target = new ThumbnailLoadTarget(this, holder, cover, holder, 0);
               ThumbnailRequestFactory factory = PoolThumbnailRequest.createOptionsWithLoader(this.thumbnailPool);
               factory.setComic(comic);
               factory.listener = target;
               PoolThumbnailRequest request = factory.createRequest();
               holder.coverRequest = request;
               // The request is stored on the holder before enqueueing, so that onViewRecycled can
               // cancel it.
               request.enqueue();
            } else {
               cover.setImageResource(R.drawable.ic_broken_image);
            }

            boolean selectionMode = ((LibraryGridFragment)this.activityHolder.target).selectionMode;
            // A card is drawn selected only in selection mode and only when its comic is in
            // selectedItems; otherwise setSelected receives false.
            holder.setSelected(selectionMode, selectionMode && this.selectedItems.contains(comic));
         }
      } else {
         ImageView folderIcon = holder.folderIcon;
         if (folderIcon != null) {
            if (layoutSettings.isGridTitleShown()) {
               folderIcon.setVisibility(View.VISIBLE);
               folderIcon.setImageResource(R.drawable.ic_folder_outline);
            } else {
               folderIcon.setVisibility(View.GONE);
            }
         }

         // A new thread is started on every bind of a folder row, and its result is posted back to
         // this holder's root.
         new BackgroundTask(this, item, holder, 0).start();
         FolderItem folder = (FolderItem)item;
         holder.setFolderName(folder.name);
         holder.setComicCount(folder.count);
         int layoutType = layoutSettings.layoutType;
         boolean enabled;
         // Category grid: a true categoriesGridSolidBorder gives the outline box and false gives
         // the solid box, and a true categoriesGridSolidBg tints the root with the theme's
         // statusBarColor while false removes the tint.
         if (layoutType == 1) {
            if (layoutType == 1) {
               enabled = layoutSettings.categoriesGridSolidBorder;
            } else if (layoutType == 2) {
               enabled = layoutSettings.categoriesExpandedSolidBorder;
            } else {
               enabled = true;
            }

            if (enabled) {
               root.setBackgroundResource(R.drawable.rounded_outline_box);
            } else {
               root.setBackgroundResource(R.drawable.rounded_solid_box);
            }

            layoutType = layoutSettings.layoutType;
            if (layoutType == 1) {
               enabled = layoutSettings.categoriesGridSolidBg;
            } else if (layoutType == 2) {
               enabled = layoutSettings.categoriesExpandedSolidBg;
            } else {
               enabled = true;
            }

            if (enabled) {
               root.setBackgroundTintList(ColorStateList.valueOf(ThemeUtils.resolveColor(root.getContext(), R.attr.statusBarColor)));
            } else {
               root.setBackgroundTintList((ColorStateList)null);
            }
         }

         layoutType = layoutSettings.layoutType;
         // The category expanded layout follows the same rules with the categoriesExpanded flags;
         // other layout types keep the background of the inflated layout.
         if (layoutType == 2) {
            if (layoutType == 1) {
               enabled = layoutSettings.categoriesGridSolidBorder;
            } else if (layoutType == 2) {
               enabled = layoutSettings.categoriesExpandedSolidBorder;
            } else {
               enabled = true;
            }

            if (enabled) {
               root.setBackgroundResource(R.drawable.rounded_outline_box);
            } else {
               root.setBackgroundResource(R.drawable.rounded_solid_box);
            }

            layoutType = layoutSettings.layoutType;
            if (layoutType == 1) {
               enabled = layoutSettings.categoriesGridSolidBg;
            } else if (layoutType == 2) {
               enabled = layoutSettings.categoriesExpandedSolidBg;
            } else {
               enabled = true;
            }

            if (enabled) {
               root.setBackgroundTintList(ColorStateList.valueOf(ThemeUtils.resolveColor(root.getContext(), R.attr.statusBarColor)));
            } else {
               root.setBackgroundTintList((ColorStateList)null);
            }
         }

         // Folder cards never show the overall progress bar, if their layout has one.
         View progressBar = root.findViewById(R.id.overall_progress_bar);
         if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
         }
      }

      // Listeners are replaced on every bind so that they capture the current item and holder.
      root.setOnClickListener(new ClickListener(this, item, holder, 3));
      root.setOnLongClickListener(new LongPressListener(this, item, holder, 2));
      root.setOnContextClickListener(new BookContextClickListener(this, item, holder));
   }

   /**
    * Empties selectedItems and unticks the cards found at some child indexes of the recycler view.
    * The loop starts at items.size() minus previousItems.size() and skips indexes with no child;
    * for example, 10 items and 4 previous items visit children 6 to 9. With no recycler view
    * attached, only the list is cleared.
    */
   public final void updateSelectionState() {
      this.selectedItems.clear();
      if (this.recyclerView != null) {
         int index = this.items.size() - this.previousItems.size();

         for(int size = this.items.size(); index < size; ++index) {
            if (this.recyclerView.getChildAt(index) != null) {
               RecyclerView view = this.recyclerView;
               ComicItemHolder holder = (ComicItemHolder)view.getChildViewHolder(view.getChildAt(index));
               if (holder != null) {
                  holder.setSelected(((LibraryGridFragment)this.activityHolder.target).selectionMode, false);
               }
            }
         }

      }
   }
}
