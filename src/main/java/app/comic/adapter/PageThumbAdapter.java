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

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.list.ImageRequest;
import app.list.ReaderAdapterBase;

import app.comic.holder.FolderItemHolder;
import app.glide.ManagerProvider;
import app.layout.ViewInflater;
import app.loader.GlideTarget;
import app.loader.ThumbnailTask;
import app.memory.MemoryGuard;
import app.pages.PageClickHost;
import app.preview.PageListFragment;
import app.source.ImageSource;
import app.target.RequestTarget;
import app.thumbnail.ImagePool;
import app.thumbnail.ThumbnailOptions;
import app.thumbnail.ThumbnailRequestFactory;
import app.ui.util.PageScrollTask;

/**
 * Lists the pages of an ImageSource as thumbnails. Loading goes through a thumbnail pool or
 * through Glide, depending on a setting.
 */
public final class PageThumbAdapter
        extends ReaderAdapterBase
        implements View.OnClickListener {
    public final int thumbSize;
    public final ImageSource source;
    public final Context context;

    public boolean highResolution = true;
    public int offset = 0;

    public PageThumbAdapter(ImageSource source, Context context) {
        this.source = source;
        this.context = context;
        thumbSize = Utils.dpToPx(context, 80);

        // The setting is read once here. Exactly one of requestPool and glideManager gets set, and
        // a change to the setting takes effect only in a new adapter.
        highResolution = KuroReaderApp.getInstance().settings.getBoolean(
                "pages_preview_high_resolution", true);

        if (highResolution) {
            ThumbnailOptions options = ThumbnailOptions.forSource(source);
            options.corePoolSize = 16;
            options.minSize = thumbSize;
            options.maxSize = (int) (thumbSize * 1.5);
            options.bitmapConfig = Bitmap.Config.RGB_565;
            requestPool = options.createPool();
        } else {
            glideManager = ManagerProvider.instance.forContext(context);
        }
    }

    @Override
    public int getItemCount() {
        // A null source shows an empty list.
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
        // The task is posted, so it runs after this attach call has returned, not during it.
        view.post(new PageScrollTask(this, 27, view));
    }

    @Override
    public void onBindViewHolder(ImageRequest holder1, int pos) {
        FolderItemHolder holder = (FolderItemHolder) holder1;
        // The old bitmap is cleared so a reused holder does not show the previous page while the
        // new one loads.
        holder.thumbnail.setImageBitmap(null);

        if (highResolution) {
            ThumbnailTarget listener = new ThumbnailTarget(
                    this, holder,
                    holder.thumbnail, 2);
            ThumbnailRequestFactory f = PoolThumbnailRequest.
                    createOptionsWithLoader(requestPool);
            f.pageNumber = pos;
            f.coverFlags = 3;
            f.listener = listener;
            holder.request = f.createRequest();
            holder.request.enqueue();
        } else {
            GlideTarget listener = new GlideTarget(2, holder);
            BitmapTypeRequest request = glideManager.d(new ThumbnailTask(
                    context, source, pos, true)).g();
            request.g();
            int size = thumbSize;
            // The size is 80dp by 1.5 times that. For example, 160px gives 160 by 240.
            request.h(size, (int) (size * 1.5F));
            request.N = 2;
            request.b(listener);
            // The target is kept so that detach and recycle can cancel this load.
            holder.glideTarget = listener;
        }

        holder.container.setSelected(pos == -1);
        holder.container.setClipToOutline(true);
        holder.thumbnail.setClipToOutline(true);
        // Page numbers are shown 1-based.
        holder.pageNumber.setText(String.valueOf(pos + 1));
        holder.container.setTag(pos);
        holder.container.setOnClickListener(this);
    }

    @Override
    public ImageRequest onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewInflater.inflate(parent,
                R.layout.comic_cnt_thumb, parent, false);
        return new FolderItemHolder(v);
    }

    public volatile ImagePool requestPool;

    public RequestManager glideManager;

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView view) {
        if (requestPool != null) {
            requestPool.destroy2();
        }
        RequestManager manager = this.glideManager;
        if (manager != null) {
            Glide glide = manager.d;
            MemoryGuard.check();
            glide.d_2.d(0);
            glide.c.a();
            this.glideManager.c();
        }
        RecyclerView.RecycledViewPool pool = view.getRecycledViewPool();
        pool.a();
        recyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(ImageRequest holder1) {
        FolderItemHolder holder = (FolderItemHolder) holder1;
    }

    @Override
    public void onViewDetachedFromWindow(ImageRequest holder1) {
        FolderItemHolder holder = (FolderItemHolder) holder1;

        if (holder.glideTarget != null) {
            Glide.d(holder.glideTarget);
        }
    }

    public void onClick(View v) {
        PageClickHost h = this.clickHost;
        if (h != null) {
            // The tag is the position at bind time. Any failure to open the page shows an error
            // instead.
            int index = (Integer) v.getTag();
            PageListFragment fragment = (PageListFragment) h.owner;
            try {
                fragment.openPage(v, fragment.pageSource.getPage(index));
            } catch (Exception e) {
                fragment.showError(R.string.error_image, R.string.error_opening_file, null);
            }
        }
    }

    @Override
    public void onViewRecycled(ImageRequest h) {
        FolderItemHolder holder = (FolderItemHolder) h;
        ImageView view = holder.thumbnail;

        if (holder.request != null) {
            holder.request.clearView(view);
            // The references are nulled so a later recycle does not cancel the same load again.
            holder.request = null;
        }

        RequestTarget target = holder.glideTarget;
        if (target != null) {
            Glide.d(target);
            holder.glideTarget = null;
        }

        view.setImageBitmap(null);
    }

    public PageClickHost clickHost;
}
