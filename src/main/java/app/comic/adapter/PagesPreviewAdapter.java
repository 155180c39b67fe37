/*
 * Shows thumbnails of the pages of one image source, one item per page, from a pool tuned for
 * small previews whose memory cache follows a preference. Each bind enqueues a request for that
 * page, sets a one-based page label and draws the selection state from selectionMode and
 * selectedPages. Outside selection mode, the page at pageCount minus one is marked as selected.
 * Taps on the select box reach the host fragment's page listener through onClick, and a
 * PageClickListener is bound to the same box. clearSelection empties the set, redraws the holders
 * that are bound and notifies the selection listener.
 */
package app.comic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.fragment.ComicContentFragment;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CheckableFrameLayout;

import java.util.HashSet;

import app.util.ViewHelpers;
import app.ui.util.ClickBinder;
import app.ui.util.ViewPostTask;
import app.comic.holder.PagesPreviewViewHolder;
import app.comic.listener.PageClickListener;
import app.comic.selection.PageSelectionListener;
import app.source.ImageSource;
import app.reader3.ReaderEventHandler;
import app.thumbnail.ImagePool;
import app.thumbnail.ThumbnailOptions;
import app.thumbnail.ThumbnailRequestFactory;

public final class PagesPreviewAdapter extends RecyclerView.Adapter implements View.OnClickListener {

	// UI Elements
	public RecyclerView recyclerView;

	// Resources
	public volatile ImagePool imageLoader;
	public final Context context;

	public final ImageSource pages;
	/**
	 * Holds Integer positions. contains(position) autoboxes the int, so lookups match the stored
	 * values.
	 */
	public final HashSet selectedPages;

	public int thumbnailSize;
	public boolean highResolution;

	public boolean selectionMode = false;
	public int lastSelected=-1;
	/**
	 * ThumbnailTarget divides this by the grid's span count to estimate the width of a cell that
	 * has not been measured yet.
	 */
	public int itemWidth= 0;

	public PageSelectionListener listener;
	public ReaderEventHandler host;

	/**
	 * This value only picks the highlighted last page. The item count itself comes from the
	 * source.
	 */
	public final int pageCount;

	public PagesPreviewAdapter(ImageSource pages, Context context, int pageCount){
		this.pages = pages;
		this.context = context;
		this.pageCount = pageCount;

		selectedPages = new HashSet();

		// Get Preferences
		highResolution = KuroReaderApp.getInstance().preferences.getBoolean("pages_preview_high_resolution", true);

		thumbnailSize = Utils.dpToPx(context,80);

		// Init Image pool
		ThumbnailOptions pool = ThumbnailOptions.forSource(pages);
		pool.corePoolSize = 16;
		pool.maxPoolSize = 16;
		pool.minSize = thumbnailSize;
		pool.maxSize = (int) (1.5 * thumbnailSize);
		pool.config = Bitmap.Config.RGB_565;
		// The memory cache is used only when high-resolution previews are enabled.
		pool.useMemoryCache = highResolution;
		imageLoader = pool.createPool();
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id, so an id stays with a page only while the source's page
		// order stays fixed.
		return position;
	}

	@Override
	public final int getItemCount() {
		// A null source gives an empty list instead of throwing.
		if(pages == null) return 0;
		return  pages.getPageCount();
	}

	@Override
	public final void onAttachedToRecyclerView(final RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		recyclerView.post(new ViewPostTask(this, 28, recyclerView));
	}

	@Override
	public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		// The pool is destroyed here, and attaching again does not rebuild it. Clearing the
		// recycled pool drops cached holders.
		if(imageLoader != null) imageLoader.destroy();
		recyclerView.getRecycledViewPool().clear();
		this.recyclerView = null;
	}

	@Override
	public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		PagesPreviewViewHolder viewHolder = (PagesPreviewViewHolder) holder;
	}

	@Override
	public final void onViewRecycled(RecyclerView.ViewHolder holder) {
		PagesPreviewViewHolder viewHolder = (PagesPreviewViewHolder) holder;
		if(viewHolder.thumbRequest != null){
			viewHolder.thumbRequest.clearView(viewHolder.thumb);
			// The request is set to null after clearing, so a later recycle does not clear a
			// request that is already finished.
			viewHolder.thumbRequest = null;
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = ViewHelpers.inflate(parent,R.layout.pages_preview_item, parent, false);
		return new PagesPreviewViewHolder(view);
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		PagesPreviewViewHolder viewHolder = (PagesPreviewViewHolder) holder;
		viewHolder.thumb.setImageBitmap(null);

		// Type 4 sends results to ThumbnailTarget's default branch, which casts the holder to
		// PagesPreviewViewHolder.
		ThumbnailTarget listener = new ThumbnailTarget(this,viewHolder, viewHolder.thumb, 4);
		ThumbnailRequestFactory loader = PoolThumbnailRequest.createOptionsWithLoader(imageLoader);

		loader.pageNumber = position;
		loader.state = 3;
		loader.listener = listener;

		PoolThumbnailRequest request = loader.createRequest();
		viewHolder.thumbRequest = request;
		request.enqueue();

		// Outside selection mode, only the last page is marked, for example position 19 of 20
		// pages. In selection mode, no page is marked.
		if(selectionMode) viewHolder.selectBox.setSelected(false);
		else {
			boolean isSelected = (position == pageCount - 1);
			viewHolder.selectBox.setSelected(isSelected);
		}

		viewHolder.selectBox.setClipToOutline(true);
		viewHolder.thumb.setClipToOutline(true);

		// The label is one-based, so position 0 shows "1".
		viewHolder.pageNumber.setText(String.valueOf(position + 1));
		// The tag carries the position into onClick, which casts it back to int.
		viewHolder.selectBox.setTag(position);
		viewHolder.selectBox.setOnClickListener(this);

		if (viewHolder.selectOverlay != null && host != null) {
			viewHolder.selectOverlay.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
			viewHolder.selectBox.setChecked(selectionMode && selectedPages.contains(position));
			// A checked page gets a translucent black overlay (alpha 0x55), and any other page
			// gets a fully transparent one.
			viewHolder.selectOverlay.setBackgroundColor(selectionMode && selectedPages.contains(position) ? 0x55000000 : 0x00000000);

			if(selectionMode){
				// The icon is swapped only in selection mode. It shows checked or unchecked
				// depending on the set.
				viewHolder.selectIcon.setImageResource(!selectedPages.contains(position) ? R.drawable.ic_checkbox_circle : R.drawable.ic_checkbox_circle_checked);
			}
		}

		ClickBinder clickListener = new ClickBinder(viewHolder.selectBox);
		PageClickListener click = new PageClickListener(this, position, viewHolder);
		clickListener.clickListener = click;
	}

	@Override
	public final void onClick(View v) {
		// Without a host, taps are ignored. When a host is present, its target must be a
		// ComicContentFragment or the cast throws.
		if(host == null) return;
		int position = (int) v.getTag();

		ComicContentFragment page = ((ComicContentFragment)host.target);

		if (page.pageListener != null) {
			page.pageListener.onPageClick(position);
		}
	}

	public final void clearSelection() {
		selectedPages.clear();
		lastSelected =-1;
		if(recyclerView == null) return;

		// findViewHolderForAdapterPosition returns null for pages that are not bound, so only
		// those on screen are redrawn here. The others pick up the cleared state on their next
		// bind.
		int itemCount = getItemCount();

		for (int i = 0; i < itemCount; i++) {
			PagesPreviewViewHolder viewHolder = (PagesPreviewViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
			if(viewHolder==null) continue;
			ImageView icon = viewHolder.selectIcon;
			View overlay = viewHolder.selectOverlay;
			CheckableFrameLayout box = viewHolder.selectBox;

			overlay.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
			// The set was just cleared, so every box ends up unchecked and every overlay
			// transparent, whatever the mode.
			box.setChecked(selectionMode && selectedPages.contains(i));
			overlay.setBackgroundColor(selectionMode && selectedPages.contains(i) ? 0x55000000 : 0x00000000);

			if(selectionMode) {
				icon.setImageResource(R.drawable.ic_checkbox_circle);
				box.setSelected(false);
			} else {
				icon.setImageDrawable(null);
				// The last page is highlighted again. The -1 check keeps that highlight off when
				// no page count is known.
				box.setSelected(i == pageCount -1 && pageCount!=-1);
			}
		}

		// The listener receives the set that was just emptied.
		if(listener!=null) listener.onSelectionChanged(selectedPages);
	}

}
