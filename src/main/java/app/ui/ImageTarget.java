/*
 * Delivers asynchronously loaded bitmaps into a view, with the kind field choosing how each
 * callback behaves. getVisibleRect returns a rectangle at the origin sized to the target view or,
 * for kinds 4 and 5, to a SearchItemViewHolder cover image. For kinds tied to a holder, a result
 * is applied only while the holder's adapter position still equals key, and otherwise the bitmap
 * is recycled. Kinds 1 and 2 instead hand the work to the view's message queue through
 * ViewUpdateTask or DelayedRunnable.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import br.com.telbetix.kuro_reader_pro.R;

import app.metadata.SearchItemViewHolder;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Image target whose behaviour is chosen by {@code kind}.
 */
public class ImageTarget extends BaseImageTarget {
	/**
	 * Set once at construction. Cases 0 to 5 are handled explicitly and any other value takes the
	 * default branch, which matches case 0 except that it skips the null and recycled check on
	 * success.
	 */
	public final int kind;
	
	public ImageTarget(View view, int kind) {
		super(view);
		this.kind = kind;
	}
	
	/**
	 * Kinds 0, 4, 5 and the default cast request to a holder in their callbacks, so they need a
	 * holder passed here.
	 */
	public ImageTarget(RecyclerView.ViewHolder request, View view, int kind) {
		super(request, view);
		this.kind = kind;
	}
	
	@Override
	public Rect getVisibleRect() {
		// Stays null when building the rectangle throws, for example on a null view or a request
		// that is not a SearchItemViewHolder, so callers can receive null. A 320x480 view yields
		// Rect(0, 0, 320, 480).
		Rect bounds = null;
		switch (kind) {
			case 0:
				try {
					bounds = new Rect(0, 0, target.getWidth(), target.getHeight());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					bounds = new Rect(0, 0, target.getWidth(), target.getHeight());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					bounds = new Rect(0, 0, target.getWidth(), target.getHeight());
				} catch (Exception e) {
				
				}
				break;
			case 3:
				try {
					bounds = new Rect(0, 0, target.getWidth(), target.getHeight());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				try {
					bounds = new Rect(
							0, 0,
							((SearchItemViewHolder) request).coverImage.getWidth(),
							((SearchItemViewHolder) request).coverImage.getHeight()
					);
				} catch (Exception e) {
				
				}
				break;
			case 5:
				try {
					bounds = new Rect(
							0, 0,
							((SearchItemViewHolder) request).coverImage.getWidth(),
							((SearchItemViewHolder) request).coverImage.getHeight()
					);
				} catch (Exception e) {
				
				}
				break;
			default:
				try {
					bounds = new Rect(0, 0, target.getWidth(), target.getHeight());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
		
		return bounds;
	}
	
	@Override
	public void onLoadFailed() {
		switch (kind) {
			case 0:
				// Shows the broken-image drawable only if the holder still sits at the position
				// this load was for. Otherwise the failure is dropped, so a row that has been
				// rebound is not overwritten.
				if (((RecyclerView.ViewHolder) request).getAdapterPosition() == key)
					((ImageView) target).setImageResource(R.drawable.ic_broken_image);
				break;
			case 1:
				// Posting runs the DelayedRunnable later on the view's message queue rather than
				// inside this callback.
				target.post(new DelayedRunnable(0,this));
				break;
			case 2:
				target.post(new DelayedRunnable(1,this));
				break;
			case 3:
				final View t = target;
				// Skipped when the view is null or detached, since nothing would display the
				// failure state.
				if (t != null && t.isAttachedToWindow())
					t.post(new DelayedRunnable(13, this));
				break;
			case 4:
				((SearchItemViewHolder) request).getAdapterPosition();
				break;
			case 5:
				((SearchItemViewHolder) request).getAdapterPosition();
				break;
			default:
				if (((RecyclerView.ViewHolder) request).getAdapterPosition() == key)
					((ImageView) target).setImageResource(R.drawable.ic_broken_image);
				break;
		}
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		switch (kind) {
			case 0:
				// A mismatch means the holder now shows another position, so the bitmap is
				// recycled instead of being drawn into the wrong row.
				if (((RecyclerView.ViewHolder) request).getAdapterPosition() == key) {
					if (bitmap != null && !bitmap.isRecycled())
						((ImageView) target).setImageBitmap(bitmap);
				} else {
					bitmap.recycle();
				}
				break;
			case 1:
				// ViewUpdateTask kind 0 rechecks that the bitmap is non-null and not recycled when
				// it runs. Case 2 below posts kind 1, which sets the bitmap without that check.
				target.post(new ViewUpdateTask(this, 0, bitmap));
				break;
			case 2:
				target.post(new ViewUpdateTask(this, 1, bitmap));
				break;
			case 3:
				final View t = target;
				// A detached or null view gets no bitmap, and its memory is released at once
				// through recycle.
				if (t != null && t.isAttachedToWindow())
					((ImageView) t).setImageBitmap(bitmap);
				else
					bitmap.recycle();
				break;
			case 4:
				if (((SearchItemViewHolder) request).getAdapterPosition() == key) {
					((SearchItemViewHolder) request).coverImage.setImageBitmap(bitmap);
				} else {
					bitmap.recycle();
				}
				break;
			case 5:
				if (((SearchItemViewHolder) request).getAdapterPosition() == key) {
					((SearchItemViewHolder) request).coverImage.setImageBitmap(bitmap);
				} else {
					bitmap.recycle();
				}
				break;
			default:
				if (((RecyclerView.ViewHolder) request).getAdapterPosition() == key) {
					((ImageView) target).setImageBitmap(bitmap);
				} else {
					bitmap.recycle();
				}
				break;
		}
	}
}
