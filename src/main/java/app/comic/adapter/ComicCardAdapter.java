/*
 * Shows the application's library comics as cards in a RecyclerView and loads covers through a
 * thumbnail pool that the adapter builds and owns. The constructor asks the application instance
 * to finish loading, takes its shared comic list and configures the pool. Attaching starts the
 * pool's executors and detaching destroys the pool, so binding only works between the two. Each
 * bind fills the card's text, sets the progress bar from the current page and page count, and
 * enqueues a cover request whose handle stays on the holder so that recycling can clear it.
 */
package app.comic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.backup.ViewerHolder;
import app.comic.editor.ActionClickListener;
import app.comic.holder.ComicItemViewHolder;
import model.Comic;
import app.thumbnail.ImagePool;
import app.thumbnail.ThumbnailOptions;
import app.thumbnail.ThumbnailRequestFactory;
import app.ui.ImageTarget;
import app.util.ViewHelpers;

public final class ComicCardAdapter extends RecyclerView.Adapter {

	// Data
	public final boolean useThumbnails;
	/**
	 * This is the application instance's own list object, not a copy, and positions index straight
	 * into it, so changes to that list must be reported to the adapter.
	 */
	public final ArrayList<ComicBookData> comics;
	public final ImagePool imageLoader;
	public ViewerHolder pageLoader;

	public ComicCardAdapter(Context context) {
		// Get data
		KuroReaderApp app = KuroReaderApp.getInstance();
		// Runs before the list field is read, so the adapter takes its reference only after the
		// application has done its loading.
		app.ensureLoaded();

		this.comics = app.libraryComics;
		this.useThumbnails = true;

		// Init Image pool
		int thumbnailSize = Utils.dpToPx(context, 150);
		ThumbnailOptions pool = ThumbnailOptions.defaults();
		pool.corePoolSize = 8;
		pool.maxPoolSize = 4;
		pool.minSize = thumbnailSize;
		// The upper bound is 1.5 times the lower one. For example, if 150 dp converts to 450 px,
		// the maximum is 675 px.
		pool.maxSize = (int) (1.5 * thumbnailSize);
		// RGB_565 stores two bytes per pixel and has no alpha channel, which is half the memory of
		// ARGB_8888 for opaque covers.
		pool.config = Bitmap.Config.RGB_565;

		imageLoader = pool.createPool();
	}

	@Override
	public final int getItemCount() {
		return comics.size();
	}

	@Override
	public final long getItemId(int position) {
		// The id comes from the comic record, not from the position, so it stays with a comic when
		// the list is reordered.
		return  comics.get(position).id;
	}

	/**
	 * Keeps no RecyclerView reference. The pool is built in the constructor; its executors, shut
	 * down when the adapter was detached, are started again.
	 */
	@Override
	public final void onAttachedToRecyclerView(final RecyclerView recyclerView) {
		imageLoader.initExecutors();
	}

	@Override
	public final void onViewRecycled(RecyclerView.ViewHolder holder) {
		ComicItemViewHolder cvx = (ComicItemViewHolder) holder;

		// With thumbnails on, the pending pool request releases the cover view, so a late result
		// is not drawn into a card that now shows another comic. The Glide branch is the matching
		// clear for the other mode.
		if(useThumbnails){
			PoolThumbnailRequest request = cvx.thumbRequest;
			if(request != null) request.clearView(cvx.cover);
		} else Glide.with(cvx.cover).clear(cvx.cover);

	}

	@Override
	public final int getItemViewType(int position) {
		// There is only one view type, so every holder comes from the same layout and can be cast
		// to ComicItemViewHolder.
		return 0;
	}

	@Override
	public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		ComicItemViewHolder viewHolder = (ComicItemViewHolder) holder;
	}

	@Override
	public final void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
		ImagePool loader = imageLoader;
		// The pool is destroyed on detach; a later attach starts its executors again.
		if(loader != null) loader.destroy();
		// Clearing the recycled pool drops cached holders whose cover requests belonged to the
		// pool that was just destroyed.
		recyclerView.getRecycledViewPool().clear();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view is inflated with attachToRoot set to false because RecyclerView adds it itself.
		// The layout's root must be a FrameLayout, since the next lines cast it to one.
		View view = ViewHelpers.inflate(parent, R.layout.comic_item_list, parent, false);
		ComicItemViewHolder viewHolder = new ComicItemViewHolder(view);

		viewHolder.root = ((FrameLayout) view);
		viewHolder.title = view.findViewById(R.id.comic_title);
		viewHolder.cover = view.findViewById(R.id.comic_cover);
		viewHolder.libraryIcon = view.findViewById(R.id.library_ic);
		viewHolder.progress = view.findViewById(R.id.comic_progress);

		viewHolder.fileName = view.findViewById(R.id.comic_file);
		viewHolder.date = view.findViewById(R.id.comic_date);
		viewHolder.year = view.findViewById(R.id.comic_year);
		viewHolder.size = view.findViewById(R.id.comic_size);
		viewHolder.type = view.findViewById(R.id.comic_type);

		return viewHolder;

	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		ComicItemViewHolder viewHolder = (ComicItemViewHolder) holder;
		ComicBookData bookData = comics.get(position);
		FrameLayout root = viewHolder.root;
		ImageView cover = viewHolder.cover;
		// Clipping to the outline keeps the cover and other children inside the outline of the
		// root's background.
		root.setClipToOutline(true);
		root.setOnClickListener(new ActionClickListener(this, 15, bookData));

		final TextView year = viewHolder.year;
		// A year of 0 means there is no year and clears the text. For example, 2019 shows "2019"
		// and 0 shows nothing.
		year.setText(bookData.year != 0 ? String.valueOf(bookData.year) : null);
		viewHolder.type.setText(bookData.format.toUpperCase());

		viewHolder.size.setText(Utils.formatSize(bookData.size));
		viewHolder.title.setText(Utils.formatInfo(bookData));
		// lastRead is in seconds, and multiplying by 1000 gives the milliseconds Date expects:
		// 1600000000 becomes 1600000000000. The result is formatted in the default locale's
		// date-time style.
		viewHolder.date.setText(DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(String.valueOf(bookData.lastRead * 1000L)))));
		viewHolder.fileName.setText(bookData.FILENAME);
		// The library icon is shown only once reading has started, that is, when the current page
		// is not zero.
		viewHolder.libraryIcon.setVisibility(!(bookData.currentPage == 0) ? View.VISIBLE : View.GONE);


		final ProgressBar bar = viewHolder.progress;
		// The max is set before the progress because ProgressBar clamps the progress to the
		// current max. With the order reversed, page 40 of 60 could be cut down to an older,
		// smaller max.
		bar.setMax(bookData.pageCount);
		bar.setProgress(bookData.currentPage);

		// Blanking the cover first means a recycled card never shows the previous comic's cover
		// while the new request is running.
		cover.setImageBitmap(null);

		if(useThumbnails){

			// An unread comic (page 0) is loaded from its file with state 1 and a mode-1 target. A
			// comic that has been started is loaded from its record, with a mode-0 target that
			// also holds the holder.
			final Boolean viewBooks = bookData.currentPage==0;

			if(viewBooks) {
				ThumbnailRequestFactory loader = PoolThumbnailRequest.createOptionsWithLoader(imageLoader);
				loader.loader = Comic.fromFile(new File(bookData.getFilePath()));
				loader.state = 1;
				loader.listener = new ImageTarget(cover, 1);
				viewHolder.thumbRequest = loader.createRequest();

			} else {
				ThumbnailRequestFactory loader = PoolThumbnailRequest.createOptionsWithLoader(imageLoader);
				loader.setComic(bookData);
				loader.listener = new ImageTarget(viewHolder,cover, 0);
				viewHolder.thumbRequest = loader.createRequest();
			}

			// The request is stored on the holder before it is enqueued, so onViewRecycled can
			// find it and clear it.
			viewHolder.thumbRequest.enqueue();

		} else {

			// The 7z and cb7 formats, matched in any case, get the broken-image drawable instead
			// of a loaded cover.
			if (bookData.format.equalsIgnoreCase("7z") || bookData.format.equalsIgnoreCase("cb7")) {
				cover.setImageResource(R.drawable.ic_broken_image);
			} else {

				File file = new File(bookData.getFilePath());
				throw null;
			}

		}
		View.OnClickListener listener = new ActionClickListener(this, 15, bookData);
		root.setOnClickListener(listener);
	}
}
