/*
 * Receives the results of pool thumbnail requests and applies them to a holder's image view only
 * while that holder still reports the request's key as its adapter position. The base class
 * supplies the holder as request, the image view as view, and the key. The type field picks the
 * behaviour for each adapter. A bitmap that arrives for a holder that has moved is recycled at
 * once. A failure shows a broken-image drawable for covers, or posts a DelayedRunnable for the
 * other types. getVisibleRect gives the pool a target size and estimates unmeasured views from the
 * grid span count with a height of 1.5 times the width.
 */
package app.comic.adapter;

import androidx.recyclerview.widget.RecyclerView;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import br.com.telbetix.kuro_reader_pro.R;

import app.ui.DelayedRunnable;
import app.ui.BaseImageTarget;
import app.comic.holder.CoverViewHolder;
import app.comic.holder.PagesPreviewViewHolder;

/**
 * Result callback for one pool thumbnail request. `type` must match the adapter and holder
 * classes: 0 ComicListAdapter with CoverViewHolder, 2 PageThumbAdapter, and any other value
 * PagesPreviewAdapter (it passes 4) with PagesPreviewViewHolder.
 */
public final class ThumbnailTarget extends BaseImageTarget {

	public final int type;
	public final RecyclerView.Adapter adapter;

	public ThumbnailTarget(RecyclerView.Adapter adapter,RecyclerView.ViewHolder request, View imageView, int type){
		super(request, imageView);
		this.type = type;
		this.adapter = adapter;
	}

	@Override
	public final void onLoadFailed() {
		switch (type) {

			case 2:{
				RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) request;
				// getAdapterPosition returns -1 once a holder is unbound, so a holder that was
				// recycled or rebound to another item skips the failure handling.
				if ((holder.getAdapterPosition() == key)) {
					target.post(new DelayedRunnable(27, this));
				}
				break;
			}


			case 0:{
				CoverViewHolder holder = (CoverViewHolder) (RecyclerView.ViewHolder) request;
				if ((holder.getAdapterPosition() == key)) {
					((ImageView) view).setImageResource(R.drawable.ic_broken_image);
				}
				break;
			}

			default:{
				PagesPreviewViewHolder holder = (PagesPreviewViewHolder) (RecyclerView.ViewHolder) request;
				if ((holder.getAdapterPosition() == key)) {
					view.post(new DelayedRunnable(28, this));
				}
				break;
			}

		}
	}

	@Override
	public final void onBitmapLoaded(Bitmap bmp) {
		switch(type){

			case 2: {
				RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) request;
				if ((holder.getAdapterPosition() == key)) {
					((ImageView) view).setImageBitmap(bmp);
				} else {
					// No view will show this bitmap, so it is recycled right away, and it must not
					// be used again afterwards.
					bmp.recycle();
				}
				break;
			}


			case 0:{
				CoverViewHolder holder = (CoverViewHolder) (RecyclerView.ViewHolder) request;
				if ((holder.getAdapterPosition() == key)) {
					((ImageView) view).setImageBitmap(bmp);
				} else bmp.recycle();
				break;
			}

			default:{
				PagesPreviewViewHolder holder = (PagesPreviewViewHolder) (RecyclerView.ViewHolder) request;
				if ((holder.getAdapterPosition() == key)) {
					((ImageView) view).setImageBitmap(bmp);
				} else bmp.recycle();
				break;
			}

		}
	}

	@Override
	public final Rect getVisibleRect() {
		Rect rect = null;

		switch(type){
			case 2:{
				try {
					View imageView = view;
					int tw = imageView.getWidth();

					int th = imageView.getHeight();
					// Unmeasured width is the adapter width split by the layout manager's span count,
					// e.g. 1080 / 3 = 360, giving a height of 540. A zero span count throws, so the
					// rect stays null.
					if(tw==0) tw = ((PageThumbAdapter) adapter).offset / ((GridLayoutManager) ((PageThumbAdapter) adapter).recyclerView.getLayoutManager()).getSpanCount();
					if(th==0) th = (int) (1.50 * tw);
					rect = new Rect(0, 0, tw, th);
				} catch (Exception e){
					e.printStackTrace();
				}
				break;
			}


			case 0:{
				try {
					View imageView = view;
					int tw = imageView.getWidth();
					int th = imageView.getHeight();
					ComicListAdapter holder = (ComicListAdapter) adapter;
					// Only layout type 1 estimates the size. Other layouts pass along the measured
					// size unchanged, even when it is 0.
					if (holder.colorSource.layoutType == 1) {
						if(tw==0) tw = holder.selectedCount / ((GridLayoutManager) holder.recyclerView.getLayoutManager()).getSpanCount();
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
					View imageView = view;
					int tw = imageView.getWidth();
					int th = imageView.getHeight();
					// An unmeasured width is estimated as itemWidth divided by the span count. For
					// example, 900 / 3 = 300 gives a height of 450.
					if (tw == 0) {
						PagesPreviewAdapter holder = (PagesPreviewAdapter) adapter;
						tw = holder.itemWidth / ((GridLayoutManager) holder.recyclerView.getLayoutManager()).getSpanCount();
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
