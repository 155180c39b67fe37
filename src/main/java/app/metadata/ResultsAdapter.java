/*
 * Binds one of four kinds of RecyclerView rows, chosen once by the type given at construction:
 * SearchResult rows for 0, IssueSearchItem rows for 1, Pair rows for 2 and ComicCollection rows
 * for any other value. The same type switch drives onCreateViewHolder, which picks the layout and
 * holder class, and onBindViewHolder, which casts each entry of the shared items list to the
 * matching model. The three-argument constructor builds a thumbnail pool in imageLoader that the
 * two search types use to load covers, while collection rows read that same field as a list of
 * checked ids. The meaning of imageLoader therefore depends on type. Search and Pair rows report
 * clicks through ActionClickListener with the adapter and the bound item.
 */
package app.metadata;

import androidx.fragment.app.FragmentActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.CheckableConstraintLayout;

import java.util.ArrayList;

import app.util.ViewHelpers;
import app.ui.ImageTarget;
import app.thumbnail.ImagePool;
import app.thumbnail.ThumbnailOptions;
import app.thumbnail.ThumbnailRequestFactory;
import app.comic.editor.ActionClickListener;
import app.dialog.CollectionClickListener;
import model.ComicCollection;

public final class ResultsAdapter extends RecyclerView.Adapter {
   /**
    * Read by getItemCount and onBindViewHolder; every element must be of the class the type
    * expects, because each bind casts without checking.
    */
   public ArrayList items;
   public final int type;
   /**
    * Never read in this class; it is set from outside, as SearchResponseHandler does with a
    * FragmentPair.
    */
   public Object listener;
   /**
    * Holds an ImagePool after the three-argument constructor and the owning activity after the
    * activity constructor, and is cast to an ArrayList of checked ids when collection rows bind.
    */
   public Object imageLoader;


   /**
    * Leaves items and imageLoader null, so a caller must assign the list before getItemCount runs
    * and put the checked-id list in imageLoader before collection rows bind.
    */
   public ResultsAdapter() {
      this.type = 3;
   }

   public ResultsAdapter(Context context, ArrayList items, int type) {
      super();
      this.type = type;

      switch(this.type){
         case 1: {
            this.items = items;
            // On a screen with density 2, 150 dp becomes 300 px, so covers are decoded between 300
            // and 450 px. RGB_565 stores two bytes per pixel and no alpha.
            int px = Utils.dpToPx(context, 150);
            ThumbnailOptions options = ThumbnailOptions.defaults();
            options.corePoolSize = 16;
            options.maxPoolSize = 16;
            options.minSize = px;
            options.maxSize = (int)((float)px * 1.5F);
            options.config = Bitmap.Config.RGB_565;
            this.imageLoader = options.createPool();
            break;
         }
         default: {
            this.items = items;
            int px = Utils.dpToPx(context, 150);
            ThumbnailOptions options = ThumbnailOptions.defaults();
            options.corePoolSize = 16;
            options.maxPoolSize = 16;
            options.minSize = px;
            options.maxSize = (int)((float)px * 1.5F);
            options.config = Bitmap.Config.RGB_565;
            this.imageLoader = options.createPool();
            break;
         }
      }
   }

   /**
    * Pair rows start from an empty list that the caller fills. The activity kept in imageLoader is
    * never read by the Pair binding.
    */
   public ResultsAdapter(FragmentActivity owner) {
      super();
      this.type = 2;
      this.items = new ArrayList();
      this.imageLoader = owner;

   }

   @Override
   public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      switch(this.type){

         default:
            break;
      }
   }

   private final void releaseRecyclerView(RecyclerView recyclerView) {
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;
      // The adapter's type picks the holder and viewType is ignored, so every row of one adapter
      // shares a layout. Types 0 and 1 share the search item layout.
      switch(this.type){
         case 0:

            holder = new SearchItemViewHolder(ViewHelpers.inflate(parent, R.layout.vine_api_search_item, parent, false));
            break;
         case 1:

            holder = new SearchItemViewHolder(ViewHelpers.inflate(parent, R.layout.vine_api_search_item, parent, false));
            break;
         case 2:

            holder = new PreferenceViewHolder(ViewHelpers.inflate(parent, R.layout.custom_preference_item, parent, false));
            break;
         default:

            holder = new CollectionViewHolder(ViewHelpers.inflate(parent, R.layout.fragment_comic_collection_item, parent, false));
            break;

     }
      return holder;
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      switch(this.type){
         case 0: {
            SearchItemViewHolder viewHolder = (SearchItemViewHolder)holder;
            SearchResult result = (SearchResult)this.items.get(position);
            ImageView coverImage = viewHolder.coverImage;
            TextView subtitleView = viewHolder.subtitleView;
            // Cleared first so a recycled row does not keep the earlier item's cover while the new
            // one loads, or for good when there is no small image URL.
            coverImage.setImageBitmap((Bitmap)null);
            View root = viewHolder.root;
            ImageTarget target = new ImageTarget(viewHolder, root, 4);
            ImageUrls images = result.images;
            if (images != null && images.smallUrl != null) {
               // A fresh request is built on each bind and delivered to an ImageTarget wrapping
               // this holder and root.
               ThumbnailRequestFactory factory = PoolThumbnailRequest.createOptionsWithLoader((ImagePool)this.imageLoader);

               factory.options = new ImageLoaderOptions(result.images.smallUrl, 2);
               factory.state = 4;
               factory.listener = target;
               factory.createRequest().enqueue();
            }

            viewHolder.titleView.setText(result.title);
            IssueSearchItem volume = result.volume;
            if (volume != null) {
               String volumeTitle = volume.title;
               String issueNumber = result.issueNumber;
               // A volume titled "Saga" with issue number "12" shows "Saga #12". An issue number
               // that is null or the text "null" shows only "Saga". With no volume at all, the
               // subtitle is left untouched.
               if (issueNumber != null && !issueNumber.equals("null")) {
                  subtitleView.setText(volumeTitle + " #" + issueNumber);
               } else {
                  subtitleView.setText(volumeTitle);
               }
            }

            viewHolder.secondTitleView.setText(result.date);
            viewHolder.thirdTitleView.setText(result.summary);
            root.setOnClickListener(new ActionClickListener(this, 5, result));
            break;
         }
         case 1: {
            SearchItemViewHolder viewHolder = (SearchItemViewHolder)holder;
            IssueSearchItem item = (IssueSearchItem)this.items.get(position);
            viewHolder.coverImage.setImageBitmap((Bitmap)null);
            View root = viewHolder.root;
            ImageTarget target = new ImageTarget(viewHolder, root, 5);
            // An item without images keeps the cleared cover and starts no request.
            if (item.images != null && item.images.smallUrl != null) {
               ThumbnailRequestFactory factory = PoolThumbnailRequest.createOptionsWithLoader((ImagePool)this.imageLoader);
               factory.options = new ImageLoaderOptions(item.images.smallUrl, 2);
               factory.state = 4;
               factory.listener = target;
               factory.createRequest().enqueue();
            }
            TextView titleView = viewHolder.titleView;
            titleView.setText(item.title);
            PublisherInfo publisher = item.publisher;
            if (publisher != null) {
               String name = publisher.name;
               if (name != null) {
                  viewHolder.subtitleView.setText((CharSequence)name);
               }
            }

            // With year "1998" and count 0 the line reads "1998". With count 3 the plural text is
            // added in parentheses after a space. A null year with a positive count starts the
            // line with that space.
            StringBuilder details = new StringBuilder();
            String year = item.year;
            if (year != null) {
               details.append(year);
            }

            int count = item.count;
            if (count > 0) {
               details.append(" (");

               try {
                  // getQuantityString picks the plural form for count, and the count is passed to
                  // the format as a string argument. Any exception is swallowed, so the
                  // parentheses are still appended around nothing.
                  details.append(String.format(titleView.getResources().getQuantityString(R.plurals.book_count, count), "" + count));
               } catch (Exception e) {
               }

               details.append(")");
            }

            viewHolder.secondTitleView.setText(details.toString());
            viewHolder.thirdTitleView.setText(item.summary);
            root.setOnClickListener(new ActionClickListener(this, 6, item));
            break;
         }
         case 2: {
            PreferenceViewHolder viewHolder = (PreferenceViewHolder)holder;
            Pair pair = (Pair)this.items.get(position);
            ImageView icon = viewHolder.icon;
            TextView summaryView = viewHolder.summaryView;
            icon.setImageResource(R.drawable.ic_network_outline);
            viewHolder.titleView.setText((CharSequence)pair.first);
            // With no second value, the summary repeats the title.
            if (pair.second != null) {
               summaryView.setText((CharSequence)pair.second);
            } else {
               summaryView.setText((CharSequence)pair.first);
            }

            viewHolder.itemView.setOnClickListener(new ActionClickListener(this, 7, pair));
            break;
         }
         default: {
            CollectionViewHolder viewHolder = (CollectionViewHolder)holder;
            ComicCollection item = (ComicCollection)this.items.get(position);
            CheckableConstraintLayout layout = viewHolder.root;
            TextView summaryView = viewHolder.summaryView;
            // Clips the row's children to its outline, such as rounded corners.
            layout.setClipToOutline(true);
            viewHolder.titleView.setText(item.name);
            String summary = item.description;
            if (summary != null && summary.length() != 0) {
               summaryView.setText(item.description);
               // A recycled row that hid it shows it again.
               summaryView.setVisibility(View.VISIBLE);
            } else {
               // An empty or null description removes the summary line from the layout instead of
               // leaving a blank gap.
               summaryView.setVisibility(View.GONE);
            }

            String subtitle = item.tagFilter;
            if (subtitle != null && subtitle.length() != 0) {
               viewHolder.subtitleView.setText(item.tagFilter);
            } else {
               // Cleared so a recycled row does not keep the earlier collection's tag filter.
               viewHolder.subtitleView.setText(null);
            }

            // For collection rows imageLoader is read as a list of checked ids. A row is checked
            // when its id is in that list, and a recycled row is unchecked otherwise; the earlier
            // row's listener is dropped first, so that it hears nothing of this.
            layout.setOnCheckItemChangeListener(null);
            layout.setChecked(((ArrayList)this.imageLoader).contains(item.id));
            // The icon follows the checked state that was just set, not the click history of the
            // reused view.
            viewHolder.checkIcon.setImageResource(layout.checked ? R.drawable.ic_check_circle : R.drawable.ic_checkbox_circle);

            layout.setOnClickListener(new CollectionClickListener(viewHolder, 1));
            layout.setOnLongClickListener(new CollectionClickListener(viewHolder, 2));
            // Attached only after setChecked, so the binding itself never reports a change to the
            // new listener.
            layout.setOnCheckItemChangeListener(new CollectionCheckListener(this, item, viewHolder, 4));
            break;
         }
      }

   }

   @Override
   public final long getItemId(int position) {
      // Types 0, 1 and the collection type use the row position as the id, and type 2 gives every
      // row -1.
      long itemId;
      switch(this.type){
         case 0:
             itemId = (long)position;
             break;
         case 1:
            itemId = (long)position;
            break;
         case 2:
            itemId = -1L;
            break;
         default:
             itemId = (long)position;
             break;

     }

      return itemId;
   }

   @Override
   public final int getItemCount() {
      int count;
      switch(this.type){
         case 0:

            count = this.items.size();
            break;
         case 1:

            count = this.items.size();
            break;
         case 2:

            count = this.items.size();
            break;
         default:

            count = this.items.size();
            break;

         }

      return count;
   }
}
