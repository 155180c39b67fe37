package app.comic.adapter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import br.com.telbetix.kuro_reader_pro.R;

import app.ui.DelayedRunnable;
import app.ui.ImageTarget2;
import app.ui.base.ImageRequest;
import app.ui.base.ReaderAdapterBase;
import app.comic.holder.CoverViewHolder;
import app.comic.holder.PagesPreviewViewHolder;
import app.comic.holder.ReaderPageViewHolder;

/**
 * Result callback for one pool thumbnail request. `type` must match the adapter and holder
 * classes: 0 ComicListAdapter with CoverViewHolder, 1 BlacklistDialog with CoverViewHolder, 2
 * PageThumbAdapter, 3 a PageSizeCache adapter with ReaderPageViewHolder, and any other value
 * PagesPreviewAdapter (it passes 4) with PagesPreviewViewHolder.
 */
public final class ThumbnailTarget extends ImageTarget2 {

	public final int type;
	public final ReaderAdapterBase adapter;

	public ThumbnailTarget(ReaderAdapterBase adapter,ImageRequest request, View imageView, int type){
		super(request, imageView);
		this.type = type;
		this.adapter = adapter;
	}

	@Override
	public final void onLoadFailed() {
		switch (type) {
			case 3:{
				ImageRequest holder = (ImageRequest) request;
				// Acts only while the holder's tag is still this target's `key`, compared by
				// reference. A holder rebound to another item ignores this late result.
				if (holder.getTag() == key) {
					((ReaderPageViewHolder) holder).pageView.reset();
					((ReaderPageViewHolder) holder).loadingView.setVisibility(View.VISIBLE);
				}
				break;
			}

			case 2:{
				ImageRequest holder = (ImageRequest) request;
				if ((holder.getTag() == key)) {
					((View) view).post(new DelayedRunnable(27, this));
				}
				break;
			}

			case 1:{
				CoverViewHolder holder = (CoverViewHolder) (ImageRequest) request;
				if ((holder.getTag() == key)) {
					((ImageView) (View) view).setImageResource(R.drawable.ic_broken_image);
				}
				break;
			}

			case 0:{
				CoverViewHolder holder = (CoverViewHolder) (ImageRequest) request;
				if ((holder.getTag() == key)) {
					((ImageView) (View) view).setImageResource(R.drawable.ic_broken_image);
				}
				break;
			}

			default:{
				PagesPreviewViewHolder holder = (PagesPreviewViewHolder) (ImageRequest) request;
				if ((holder.getTag() == key)) {
					((View) view).post(new DelayedRunnable(28, this));
				}
				break;
			}

		}
	}

	@Override
	public final void onResourceReady(Bitmap bmp) {
		switch(type){
			case 3:{
				ImageRequest holder = (ImageRequest) request;
				// A bitmap the holder no longer wants is recycled at once. So a bitmap delivered
				// here must not be used anywhere else afterwards.
				if (holder.getTag() == key) {((ReaderPageViewHolder) holder).pageView.setImageBitmap(bmp);}
				else bmp.recycle();
				break;
			}

			case 2: {
				ImageRequest holder = (ImageRequest) request;
				if ((holder.getTag() == key)) {
					((ImageView) (View) view).setImageBitmap(bmp);
				} else {
					bmp.recycle();
				}
				break;
			}

			case 1:{
				CoverViewHolder holder = (CoverViewHolder) (ImageRequest) request;
				if ((holder.getTag() == key)) {
					((ImageView) (View) view).setImageBitmap(bmp);
				} else bmp.recycle();
				break;
			}

			case 0:{
				CoverViewHolder holder = (CoverViewHolder) (ImageRequest) request;
				if ((holder.getTag() == key)) {
					((ImageView) (View) view).setImageBitmap(bmp);
				} else bmp.recycle();
				break;
			}

			default:{
				PagesPreviewViewHolder holder = (PagesPreviewViewHolder) (ImageRequest) request;
				if ((holder.getTag() == key)) {
					((ImageView) (View) view).setImageBitmap(bmp);
				} else bmp.recycle();
				break;
			}

		}
	}

	@Override
	public final Rect getTargetSize() {
		// Stays null when any lookup below throws, for example a wrong adapter cast or a non-grid
		// layout manager.
		Rect rect = null;

		switch(type){

			case 3:{
				ImageRequest holder = (ImageRequest) request;
				PageSizeCache cache = (PageSizeCache) adapter;
				try {
					int tw = ((ReaderPageViewHolder) holder).pageView.getWidth();
					int th = ((ReaderPageViewHolder) holder).pageView.getHeight();

					// Views report 0 before layout. A measured size is saved in the adapter and
					// reused for pages not yet measured.
					if(tw == 0) tw = cache.width; else cache.width = tw;
					if(th == 0) th = cache.height; else cache.height = th;

					rect = new Rect(0, 0, tw, th);
				} catch (Exception e){
					e.printStackTrace();
				}
				break;
			}

			case 2:{
				try {
					View imageView = (View) view;
					int tw = imageView.getWidth();

					int th = imageView.getHeight();
					// Unmeasured width is the adapter width split by the layout manager's S0, e.g.
					// 1080 / 3 = 360, giving a height of 540. A zero S0 throws, so the rect stays
					// null.
					if(tw==0) tw = ((PageThumbAdapter) adapter).offset / ((GridLayoutManager) ((PageThumbAdapter) adapter).recyclerView.getLayoutManager()).S0;
					// The 1.5 height ratio matches the pools' maxSize = 1.5 × minSize.
					if(th==0) th = (int) (1.50 * tw);
					rect = new Rect(0, 0, tw, th);
				} catch (Exception e){
					e.printStackTrace();
				}
				break;
			}

			case 1:{
				try {
					View imageView = (View) view;
					int tw = imageView.getWidth();
					int th = imageView.getHeight();
					BlacklistDialog holder = (BlacklistDialog) adapter;

					// The fallback applies only when layoutType is 1. Otherwise a 0 width or
					// height is returned unchanged.
					if (holder.layoutSnapshot.layoutType == 1) {
						if(tw==0) tw = holder.itemWidth / ((GridLayoutManager) holder.recyclerView.getLayoutManager()).S0;
						if(th==0) th = (int) (1.50 * tw);
					}
					rect = new Rect(0, 0, tw, th);
				} catch (Exception e){
					e.printStackTrace();
				}
				break;
			}

			case 0:{
				try {
					View imageView = (View) view;
					int tw = imageView.getWidth();
					int th = imageView.getHeight();
					ComicListAdapter holder = (ComicListAdapter) adapter;
					if (holder.colorSource.layoutType == 1) {
						if(tw==0) tw = holder.selectedCount / ((GridLayoutManager) holder.recyclerView.getLayoutManager()).S0;
						if(th==0) th = (int) (1.50 * tw);
					}
					rect = new Rect(0, 0, tw, th);
				} catch (Exception e){
					e.printStackTrace();
				}
				break;
			}

			default:{
				try {
					View imageView = (View) view;
					int tw = imageView.getWidth();
					int th = imageView.getHeight();
					// The adapter is cast only when the width is unknown, so a measured view never
					// needs it.
					if (tw == 0) {
						PagesPreviewAdapter holder = (PagesPreviewAdapter) adapter;
						tw = holder.itemWidth / ((GridLayoutManager) holder.recyclerView.getLayoutManager()).S0;
					}
					if (th == 0)th = (int) (1.50 * tw);
					rect = new Rect(0, 0, tw, th);
				} catch (Exception e){
					e.printStackTrace();
				}
				break;
			}

		}

		return rect;
	}
}
