/*
 * Shows a thumbnail for each page of an ImageSource. On tap, it reads that page's bytes through
 * the attached CoverSelectorFragment and opens its cropper. The constructor picks one of two
 * loaders from the pages_preview_high_resolution preference, which defaults to on: an ImagePool
 * whose requests are enqueued per bind, or a Glide RequestManager that loads a ThumbnailTask into
 * a GlideTarget kept on the holder. Only the chosen loader's field is set, and a non-null Glide
 * target on the holder is what lets the attach and detach callbacks use glideManager. Detaching
 * from the RecyclerView tears down whichever loader exists and empties the recycled-view pool.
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
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;


import app.comic.holder.FolderItemHolder;
import app.util.ViewHelpers;
import app.loader.GlideTarget;
import app.loader.ThumbnailTask;
import app.dialog.CoverSelectorFragment;
import app.source.ImageSource;
import app.thumbnail.ImagePool;
import app.thumbnail.ThumbnailOptions;
import app.thumbnail.ThumbnailRequestFactory;

public final class PageThumbAdapter
        extends RecyclerView.Adapter
        implements View.OnClickListener {
    public final int thumbSize;
    public final ImageSource source;
    public final Context context;

    /**
     * Overwritten in the constructor by the preference value, so the initializer only matters
     * before that read.
     */
    public boolean highResolution = true;
    /**
     * Width of the RecyclerView in pixels, filled in after attach; it stays 0 until then.
     */
    public int offset = 0;

    public PageThumbAdapter(ImageSource source, Context context) {
        this.source = source;
        this.context = context;
        thumbSize = Utils.dpToPx(context, 80);

        highResolution = KuroReaderApp.getInstance().preferences.getBoolean(
                "pages_preview_high_resolution", true);

        if (highResolution) {
            ThumbnailOptions options = ThumbnailOptions.forSource(source);
            options.corePoolSize = 16;
            options.minSize = thumbSize;
            options.maxSize = (int) (thumbSize * 1.5);
            options.config = Bitmap.Config.RGB_565;
            requestPool = options.createPool();
        } else {
            glideManager = Glide.with(context);
        }
    }

    @Override
    public int getItemCount() {
        // A null source yields an empty list instead of failing.
        if (source == null) return 0;
        return source.getPageCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(final RecyclerView view) {
        recyclerView = view;
        // Deferred with post so the width is read on a later pass of the message queue rather than
        // during attach, when the view may not have been measured yet.
        view.post(() -> offset = view.getWidth());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int pos) {
        FolderItemHolder holder = (FolderItemHolder) holder1;
        // Blanked first so a reused holder doesn't show the previous page while the new load runs.
        holder.thumbnail.setImageBitmap(null);

        if (highResolution) {
            ThumbnailTarget listener = new ThumbnailTarget(
                    this, holder,
                    holder.thumbnail, 2);
            ThumbnailRequestFactory f = PoolThumbnailRequest.
                    createOptionsWithLoader(requestPool);
            f.pageNumber = pos;
            f.state = 3;
            f.listener = listener;
            holder.request = f.createRequest();
            holder.request.enqueue();
        } else {
            GlideTarget listener = new GlideTarget(2, holder);
            int size = thumbSize;
            // override asks for thumbSize by 1.5 times it, e.g. 160 by 240 px when 80 dp is 160
            // px.
            glideManager.asBitmap().load(new ThumbnailTask(context, source, pos, true))
                    .override(size, (int) (size * 1.5F)).into(listener);
            // Kept so detach can clear the load and attach can restart it.
            holder.glideTarget = listener;
        }

        holder.container.setSelected(pos == -1);
        holder.container.setClipToOutline(true);
        holder.thumbnail.setClipToOutline(true);
        holder.pageNumber.setText(String.valueOf(pos + 1));
        // The tag carries the 0-based position that onClick passes to readPageBytes.
        holder.container.setTag(pos);
        holder.container.setOnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewHelpers.inflate(parent,
                R.layout.comic_cnt_thumb, parent, false);
        return new FolderItemHolder(v);
    }

    public volatile ImagePool requestPool;

    /**
     * Null when highResolution is on; it is reached only in the Glide branch of bind or through a
     * non-null glideTarget, which only that branch sets.
     */
    public RequestManager glideManager;

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView view) {
        if (requestPool != null) {
            requestPool.destroy();
        }
        RequestManager manager = this.glideManager;
        if (manager != null) {
            // Glide's memory cache is cleared and the manager stopped only when the Glide path was
            // in use.
            Glide.get(context).clearMemory();
            manager.onStop();
        }
        RecyclerView.RecycledViewPool pool = view.getRecycledViewPool();
        // Emptying the recycled-view pool discards cached holders, so none bound here is reused
        // after detach.
        pool.clear();
        recyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder1) {
        FolderItemHolder holder = (FolderItemHolder) holder1;
        // A load that the detach below cleared is started again for the page the holder shows.
        if (holder.glideTarget != null && holder.glideTarget.getRequest() == null) {
            glideManager.asBitmap().load(new ThumbnailTask(context, source, holder.getAdapterPosition(), true))
                    .override(thumbSize, (int) (thumbSize * 1.5F)).into(holder.glideTarget);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder1) {
        FolderItemHolder holder = (FolderItemHolder) holder1;

        if (holder.glideTarget != null) {
            // Clearing on detach releases the load of an off-screen cell, while the target stays
            // on the holder so attach can reload it.
            glideManager.clear(holder.glideTarget);
        }
    }

    public void onClick(View v) {
        CoverSelectorFragment fragment = this.clickHost;
        if (fragment != null) {
            int index = (Integer) v.getTag();
            // Any failure reading the page or opening the cropper is reported through showError
            // instead of propagating.
            try {
                fragment.showCropper(v, fragment.unpackTask.readPageBytes(index));
            } catch (Exception e) {
                fragment.showError(R.string.error_image, R.string.error_opening_file, null);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder h) {
        FolderItemHolder holder = (FolderItemHolder) h;
        ImageView view = holder.thumbnail;

        // Both loaders are cleared and their fields nulled, so a later attach or detach does not
        // act on a stale request.
        if (holder.request != null) {
            holder.request.clearView(view);
            holder.request = null;
        }

        GlideTarget target = holder.glideTarget;
        if (target != null) {
            Glide.with(context).clear(target);
            holder.glideTarget = null;
        }

        view.setImageBitmap(null);
    }

    /**
     * Optional; taps do nothing while it is null.
     */
    public CoverSelectorFragment clickHost;
}
