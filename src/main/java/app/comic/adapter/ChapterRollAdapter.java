/*
 * Lists every page of an ImageSource as a thumbnail cell showing its 1-based page number, unless
 * collapsed, marks one page as selected and reports taps through OnItemSelectedListener.
 * Thumbnails come from an ImagePool built in the constructor. Each bind enqueues a request on that
 * pool and keeps the request on the holder, so recycling can hand the view back. pauseRequests and
 * resumeRequests flip the pool's destroyed flag, and resume also resubmits queued requests to the
 * pool's executor. Detaching from the RecyclerView destroys the pool.
 */
package app.comic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.concurrent.AbstractExecutorService;


import app.comic.holder.FolderItemHolder;
import app.layout.ViewInflater;
import app.reader.RequestTask;
import app.source.ImageSource;
import app.thumbnail.ImagePool;
import app.thumbnail.ThumbnailOptions;
import app.thumbnail.ThumbnailRequestFactory;

public final class ChapterRollAdapter
        extends RecyclerView.Adapter
        implements View.OnClickListener {
    public final ImageSource source;

    /**
     * selectedIndex arrives 1-based and is stored 0-based to match adapter positions: passing 3
     * highlights position 2, which is labelled "3".
     */
    public ChapterRollAdapter(ImageSource source, Context context, int selectedIndex) {
        usePool = true;
        this.source = source;
        this.selectedIndex = selectedIndex - 1;

        int size = Utils.dpToPx(context, 80);

        ThumbnailOptions options = ThumbnailOptions.forSource(source);
        options.corePoolSize = 16;
        // Thumbnails are bounded by 80 dp below and 1.5 times that above; if 80 dp comes to 160
        // px, minSize is 160 and maxSize 240.
        options.minSize = size;
        options.maxSize = (int) (size * 1.5);
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888 and has no alpha channel.
        options.bitmapConfig = Bitmap.Config.RGB_565;
        requestPool = options.createPool();
    }

    @Override
    public int getItemCount() {
        // While collapsed the list reports no items without touching the source; collapsed is a
        // plain field, so callers must notify the adapter after changing it.
        if (this.collapsed) return 0;
        return source.getPageCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id follows its position, not its page
        // content.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView view) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int pos) {
        FolderItemHolder holder = (FolderItemHolder) holder1;
        // Only the cell whose position equals selectedIndex is drawn selected; every other bind
        // clears the flag, since holders are reused.
        holder.container.setSelected(pos == selectedIndex);

        if (usePool) {
            ThumbnailLoadTarget target = new ThumbnailLoadTarget(
                    this, holder, holder.thumbnail, holder, 1);
            ThumbnailRequestFactory f = PoolThumbnailRequest.
                    createOptionsWithLoader(requestPool);
            f.pageNumber = pos;
            f.coverFlags = 3;
            f.listener = target;
            // The request is kept on the holder so onViewRecycled can pass this ImageView to
            // clearView before the holder shows another page.
            holder.request = f.createRequest();
            holder.request.enqueue();
        } else {
            throw null;
        }

        holder.container.setClipToOutline(true);
        holder.thumbnail.setClipToOutline(true);
        // Labels are 1-based: position 0 shows "1".
        holder.pageNumber.setText(String.valueOf(pos + 1));
        // The position stored as the tag is what onClick hands to the listener.
        holder.container.setTag(pos);
        holder.container.setOnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewInflater.inflate(parent,
                R.layout.comic_item_roll, parent, false);
        return new FolderItemHolder(v);
    }

    /**
     * Set true in the constructor and, being final, never changed.
     */
    public final boolean usePool;
    /**
     * volatile, so a pool written on one thread is seen by the others; pauseRequests and
     * resumeRequests reach the pool only through this field.
     */
    public volatile ImagePool requestPool;
    public boolean collapsed;

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView view) {
        if (requestPool != null) {
            requestPool.destroy();
        }
        RecyclerView.RecycledViewPool pool = view.getRecycledViewPool();
        pool.a();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder1) {
        FolderItemHolder holder = (FolderItemHolder) holder1;
    }

    /**
     * 0-based position of the highlighted page; see the constructor.
     */
    public int selectedIndex;

    /**
     * Optional; taps are ignored while it is null.
     */
    public OnItemSelectedListener listener;

    public void onClick(View v) {
        if (listener != null) {
            // The tag is the Integer set in onBindViewHolder, so the listener receives a 0-based
            // position.
            listener.onItemSelected((Integer) v.getTag());
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder1) {
        FolderItemHolder holder = (FolderItemHolder) holder1;
        holder.container.setBackground(null);

        if (holder.glideTarget != null) {
            Glide.d(holder.glideTarget);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder h) {
        FolderItemHolder holder = (FolderItemHolder) h;
        if (usePool) {
            if (holder.request != null) {
                // The request gets the thumbnail view through clearView, then the bitmap is
                // blanked so a reused holder doesn't show the previous page until its new load
                // completes.
                holder.request.clearView(holder.thumbnail);
            }
        } else {
            Glide.d(holder.glideTarget);
            holder.glideTarget = null;
        }
        holder.thumbnail.setImageBitmap(null);
    }

    /**
     * Pausing only sets the pool's destroyed flag; running work is not touched here, and
     * resumeRequests clears the flag again.
     */
    public void pauseRequests() {
        if (requestPool != null) {
            requestPool.destroyed = true;
        }
    }

    /**
     * Clears the flag first, then drains pendingRequests into thumbnailExecutor, each wrapped in a
     * new RequestTask that is also stored back on the request.
     */
    public void resumeRequests() {
        if (this.requestPool != null) {
            ImagePool pool = this.requestPool;
            pool.destroyed = false;
            // Resubmit queued requests until the queue is empty or the pool is paused again
            while (true) {
                PoolThumbnailRequest task = (PoolThumbnailRequest) pool.pendingRequests.poll();
                if (task == null || pool.destroyed) {
                    return;
                }
                try {
                    AbstractExecutorService executor = pool.thumbnailExecutor;
                    // Requests whose status is 4 or higher leave the queue without being
                    // resubmitted.
                    if (task.status >= 4) {
                        continue;
                    }
                    // Any exception from submitting is swallowed, so the rest of the queue is
                    // still drained.
                    executor.submit(task.task = new RequestTask(task));
                } catch (Exception ignored) { }
            }
        }
    }
}
