/*
 * Lists comics from a list the caller supplies, in a layout mode given at construction and styled
 * from a layout snapshot, with cover thumbnails from a pool the adapter owns. Attaching records
 * the RecyclerView, starts the pool's executors and posts a task to the view. Detaching recycles
 * outstanding requests, destroys the pool and forgets the view. Binding lets the holder's bind
 * methods fill the fields, enqueues a cover request that is stored on the holder, and applies
 * selection state taken from the owning library fragment. Payload binds allow cheaper partial
 * updates, and clearSelection resets the children currently shown.
 */
package app.comic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.backup.ViewerHolder;
import app.library.settings.LibraryLayoutSnapshot;
import app.reader5.ComicFilter;
import app.reader5.LibraryFragment;
import app.ui.util.ClickBinder;
import app.ui.util.ViewPostTask;
import app.comic.holder.CoverViewHolder;
import app.comic.listener.ComicClickListener;
import app.thumbnail.ImagePool;
import app.thumbnail.ThumbnailOptions;
import app.thumbnail.ThumbnailRequestFactory;

public final class ComicListAdapter extends RecyclerView.Adapter {

	// Data
	public final ArrayList comics;
	public ComicSorter sorter;
	public final int mode;
	public final LibraryLayoutSnapshot colorSource;
	public ComicFilter filter;

	// Resource
	public final ImagePool imageLoader;
	public ViewerHolder pageLoader;

	// UI Elements
	public RecyclerView recyclerView;

	/**
	 * Holds ComicBookData objects and is checked with contains, so whether a comic counts as
	 * selected depends on that class's equals.
	 */
	public final ArrayList selectedComics = new ArrayList();
	public int selectedCount = 0;
	/**
	 * -1 means there is no last selection. clearSelection sets it back to this value.
	 */
	public int lastSelected =-1;

	public ComicListAdapter(ArrayList comics, Activity context, int mode) {
		this.comics = comics;
		this.mode = mode;
		// The snapshot drives holder inflation, badge visibility and, in ThumbnailTarget, the grid
		// size estimate.
		this.colorSource = new LibraryLayoutSnapshot(true);

		// Init Image pool
		int thumbnailSize = Utils.dpToPx(context, 200);
		ThumbnailOptions pool = ThumbnailOptions.defaults();
		pool.corePoolSize = 4;
		pool.maxPoolSize = 4;
		pool.minSize = thumbnailSize;
		// The maximum is 1.5 times the minimum. For example, a 600 px minimum allows covers up to
		// 900 px.
		pool.maxSize = (int) (1.5 * thumbnailSize);
		pool.config = Bitmap.Config.RGB_565;
		imageLoader = pool.createPool();
	}

	@Override
	public final long getItemId(int position) {
		return getComic(position).id;
	}

	@Override
	public final int getItemCount() {
		return comics.size();
	}

	@Override
	public final void onAttachedToRecyclerView(final RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		ImagePool loader = imageLoader;
		if(loader != null) loader.initExecutors();
		// The task is posted, so it runs on the view's message queue after attaching has finished,
		// not during this call.
		recyclerView.post(new ViewPostTask(this, 25, recyclerView));
	}

	@Override
	public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		ImagePool loader = imageLoader;
		// Outstanding requests are recycled before the pool is destroyed. The executors start
		// again only on the next attach.
		loader.recycleRequests();
		loader.destroy();
		recyclerView.getRecycledViewPool().clear();
		this.recyclerView = null;
	}

	@Override
	public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		CoverViewHolder viewHolder = (CoverViewHolder) holder;
		// pageLoader must be set and its owner must be a LibraryFragment, otherwise this throws.
		// The progress bar follows that fragment's showProgress flag.
		viewHolder.progress.setVisibility(((LibraryFragment)pageLoader.owner).showProgress ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void onViewRecycled(RecyclerView.ViewHolder holder) {
		CoverViewHolder viewHolder = (CoverViewHolder) holder;
		// After the request lets go of the cover, the image is blanked so that a holder waiting in
		// the pool keeps no bitmap.
		if(viewHolder.thumbRequest != null) viewHolder.thumbRequest.clearView(viewHolder.cover);
		viewHolder.cover.setImageBitmap(null);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = CoverViewHolder.inflate(parent, colorSource);
		return new CoverViewHolder(view, colorSource, mode);
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		CoverViewHolder viewHolder = (CoverViewHolder) holder;
		ImageView cover = viewHolder.cover;
		cover.setImageBitmap(null);
		ComicBookData bookData = getComic(position);

		viewHolder.bindTitle(bookData);
		viewHolder.bindFileName(bookData);
		viewHolder.bindCoverState(bookData);
		viewHolder.bindProgress(bookData);
		viewHolder.bindDate(bookData);
		viewHolder.bindSize(bookData);
		// The badge marks unread comics only when the snapshot allows it. Holders that have no
		// badge view skip this step.
		boolean showBadge = bookData.currentPage == 0 && colorSource.isBadgeShown();
		View badge = viewHolder.badgeView;
		if(badge != null) badge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
		viewHolder.bindType(bookData);
		viewHolder.bindFolder(bookData);
		viewHolder.resetState();

		// Type 0 makes the target draw the bitmap only while this holder is still at the request's
		// position. Otherwise the bitmap is recycled.
		ThumbnailTarget listener = new ThumbnailTarget(this, viewHolder, cover, 0);
		ThumbnailRequestFactory loader = PoolThumbnailRequest.createOptionsWithLoader(imageLoader);
		loader.setComic(bookData);
		loader.listener = listener;

		PoolThumbnailRequest request = loader.createRequest();
		viewHolder.thumbRequest = request;
		request.enqueue();

		// Without a pageLoader the selection state is left unchanged. The fragment's showProgress
		// flag acts as selection mode here, and a comic is shown as checked only in that mode and
		// only when it is in selectedComics.
		if(pageLoader!=null) {
			final boolean selectionMode = ((LibraryFragment)pageLoader.owner).showProgress;
			viewHolder.setSelectionState(selectionMode,selectionMode && selectedComics.contains(bookData));
		}

		ClickBinder clickListener = new ClickBinder(viewHolder.content);
		// The listener keeps the position from this bind, so a later move without a rebind leaves
		// it pointing at the old index.
		ComicClickListener click = new ComicClickListener(this, bookData, position, viewHolder, 3);

		clickListener.clickListener = click;
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List payload) {
		final CoverViewHolder viewHolder = (CoverViewHolder) holder;

		// Only the first payload is read. 1000 starts a ComicLoadHolder and nothing else. 1002
		// reruns the text and state binders but not the cover, badge, selection or click handling.
		// Any other payload does nothing, and an empty list falls through to a full bind.
		if(!payload.isEmpty()) {
			final Object msg = payload.get(0);
			if (msg.equals(1000)) {
				final ComicBookData bookData = getComic(position);
				new ComicLoadHolder(viewHolder, bookData, 0).start();
				return;
			} else if (msg.equals(1002)) {
				final ComicBookData bookData = getComic(position);
				viewHolder.bindTitle(bookData);
				viewHolder.bindFileName(bookData);
				viewHolder.bindCoverState(bookData);
				viewHolder.bindProgress(bookData);
				viewHolder.bindDate(bookData);
				viewHolder.bindSize(bookData);
				viewHolder.bindType(bookData);
				viewHolder.bindFolder(bookData);
				viewHolder.resetState();
			}
			return;
		}
		onBindViewHolder(viewHolder, position);
	}

	/**
	 * The cast is where a non-comic element in the raw list fails.
	 */
	public final ComicBookData getComic(int position){
		return ((ComicBookData) comics.get(position));
	}

	/**
	 * The selection data is reset even when no view is attached. After that, only the child views
	 * that exist get an unchecked state, with the mode taken from the fragment's showProgress
	 * flag.
	 */
	public final void clearSelection(){
		selectedComics.clear();
		lastSelected =-1;
		if(recyclerView==null) return;

		for (int i=0, n=comics.size(); i<n; i++) {
			if(recyclerView.getChildAt(i)!=null){
				CoverViewHolder viewHolder = (CoverViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
				if (viewHolder != null) viewHolder.setSelectionState(((LibraryFragment)pageLoader.owner).showProgress,false);
			}
		}
	}
}
