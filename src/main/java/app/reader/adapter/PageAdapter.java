/*
 * Feeds reader pages to a RecyclerView, one LoadingView holder per page, and drives a PageTask for
 * each bound page through the view lifecycle. getItemCount asks the host's pageSource, and
 * onBindViewHolder creates the task for the position. The attach, detach and recycle callbacks
 * then start the task, suspend it and free its bitmap. With the new renderer and preloading off,
 * pages load on attach and are freed on detach. Otherwise tasks are queued at bind and freed on
 * recycle.
 */
package app.reader.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.views.reader.PinchImageView;

import app.backup.ViewerHolder;

import app.reader2.ComicHolder;
import app.reader2.PreferenceStore;

import app.reader5.ComicPagerFragment;

import app.comic.editor.ActionClickListener;
import pages.PageLoader;
import pages.PageTask;
import app.misc.TileDrawable;
import app.util.ViewHelpers;
import viewer.LoadingView;

/**
 * Adapter for reader pages. Type 0 and any other type expect host to be a ComicPagerFragment. Every callback casts host that way, so a mismatched pair throws
 * ClassCastException on first use.
 */
public final class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Selects a branch in every callback. The branches for 0 and for any other value share the
     * same task flow and differ only in the extra view setup done at bind.
     */
    public final int type;
    public final androidx.fragment.app.Fragment host;
    /**
     * While true, getItemCount reports 0, so no pages are shown. RecyclerView only sees the
     * changed count after a notify call.
     */
    public boolean paused = false;
    public int lastCount;

    public PageAdapter(int type, androidx.fragment.app.Fragment host) {
        this.type = type;
        this.host = host;
    }

    /**
     * paused wins over both counts: a paused adapter is empty even while pageSource holds pages.
     */
    @Override
    public int getItemCount() {
        switch (this.type) {
            case 0: {
                boolean isPaused = this.paused;
                int count = 0;
                if (isPaused) return count;
                else {
                    ComicPagerFragment fragment = (ComicPagerFragment)this.host;
                    count = fragment.continuous ? fragment.pageSource.getContinuousCount() : fragment.pageSource.getPageCount();
                    return count;
                }
            }
            default: {
                boolean isPaused = this.paused;
                int count = 0;
                if (isPaused) return count;
                else {
                    ComicPagerFragment fragment = (ComicPagerFragment)this.host;
                    count = fragment.continuous ? fragment.pageSource.getContinuousCount() : fragment.pageSource.getPageCount();
                    return count;
                }
            }
        }
    }

    /**
     * For both types the ID is simply the position, e.g. position 7 gets ID 7.
     */
    @Override
    public long getItemId(int position) {
        switch (this.type) {
            case 0: {
                return position;
            }
            default: {
                return position;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.type) {
            case 0: {
                LoadingView loadingView = (LoadingView)holder;
                loadingView.tagView.setTag(position);
                View clickTarget = loadingView.clickTarget;
                // Hidden on every bind, so a reused holder never keeps the click target of its
                // previous page visible.
                clickTarget.setVisibility(View.GONE);
                ComicPagerFragment callback = (ComicPagerFragment)this.host;
                PageLoader loader = callback.loader;
                if (PreferenceStore.isNewRenderer()) {
                    // A fresh PageTask is built on each bind, sized to the host's current view
                    // size and using its cache mode. It is stored on the holder so the lifecycle
                    // callbacks can reach it.
                    PageTask pageTask = PageTask.create(position, callback.pageSource);
                    pageTask.size = callback.getViewSize();
                    pageTask.options = callback.prefs.getCacheMode();
                    // The new renderer reports through loadingCallback, while the old one only
                    // sets errorCallback.
                    pageTask.loadingCallback = new ComicHolder(this, loadingView, 15, false);
                    // With preloading on, the page is queued right away; otherwise it loads once attached
                    if (callback.prefs.isPreloading()) {
                        pageTask.enqueue(loader);
                    }
                    loadingView.task = pageTask;
                } else {
                    PageTask pageTask = PageTask.create(position, callback.pageSource);
                    pageTask.size = callback.getViewSize();
                    pageTask.options = callback.prefs.getCacheMode();
                    pageTask.errorCallback = new ComicHolder(this, loadingView, 15, false);
                    // The old renderer always queues at bind; the attach and detach callbacks do
                    // nothing for it.
                    pageTask.enqueue(loader);
                    loadingView.task = pageTask;
                }
                loadingView.content.setVisibility(View.VISIBLE);
                // released is cleared so the holder counts as live again after an earlier detach
                // or recycle set it.
                loadingView.released = false;
                clickTarget.setOnClickListener(new ActionClickListener(this, 3, loadingView));
                return;
            }
        }
        LoadingView loadingView = (LoadingView)holder;
        loadingView.tagView.setTag(position);
        View clickTarget = loadingView.clickTarget;
        clickTarget.setVisibility(View.GONE);
        PinchImageView pinchImageView = loadingView.image;
        pinchImageView.getClass();
        // Only the non-zero type reads double_page_split, defaulting to true, into the image view
        // on each bind.
        pinchImageView.splitEnabled = KuroReaderApp.getInstance().preferences.getBoolean("double_page_split", true);
        clickTarget.setVisibility(View.GONE);
        loadingView.content.setVisibility(View.VISIBLE);
        loadingView.released = false;
        ComicPagerFragment fragment = (ComicPagerFragment)this.host;
        PageLoader holderLoader = fragment.loader;
        // Task creation follows the type-0 path: the task is queued at bind when preloading is on
        // or the old renderer is used.
        if (PreferenceStore.isNewRenderer()) {
            PageTask pageTask = PageTask.create(position, fragment.pageSource);
            pageTask.size = fragment.getViewSize();
            pageTask.options = fragment.prefs.getCacheMode();
            pageTask.loadingCallback = new ComicHolder(this, loadingView, 15, false);
            if (fragment.prefs.isPreloading()) {
                pageTask.enqueue(holderLoader);
            }
            loadingView.task = pageTask;
        } else {
            PageTask pageTask = PageTask.create(position, fragment.pageSource);
            pageTask.size = fragment.getViewSize();
            pageTask.options = fragment.prefs.getCacheMode();
            pageTask.errorCallback = new ComicHolder(this, loadingView, 15, false);
            pageTask.enqueue(holderLoader);
            loadingView.task = pageTask;
        }
        // Unlike type 0, this type installs a touch listener on the image and a different click
        // action.
        pinchImageView.setOnTouchListener(new ViewerHolder(8, this));
        clickTarget.setOnClickListener(new ActionClickListener(this, 23, loadingView));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.type) {
            case 0: {
                return new LoadingView(ViewHelpers.inflate(viewGroup, R.layout.viewer_image, viewGroup, false));
            }
        }
        return new LoadingView(ViewHelpers.inflate(viewGroup, R.layout.viewer_image, viewGroup, false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Each attach clears the current pool and then swaps in a fresh one.
        switch (this.type) {
            case 0: {
                recyclerView.getRecycledViewPool().clear();
                recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
                return;
            }
        }
        recyclerView.getRecycledViewPool().clear();
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        switch (this.type) {
            case 0: {
                LoadingView loadingView = (LoadingView)holder;
                View view = loadingView.content;
                ComicPagerFragment fragment = (ComicPagerFragment)this.host;
                PreferenceStore prefs = fragment.prefs;
                PageLoader loader = fragment.loader;
                prefs.getClass();
                if (PreferenceStore.isNewRenderer()) {
                    // With the new renderer and preloading off, each attach makes the page visible
                    // and loads its task, because bind did not queue it.
                    if (!fragment.prefs.isPreloading()) {
                        view.setVisibility(View.VISIBLE);
                        loadingView.released = false;
                        loadingView.task.load(loader);
                        return;
                    }
                    // With preloading on, a task is reloaded only when the content view is VISIBLE
                    // (value 0) and the task's state is 1; any other combination leaves the
                    // preloaded work alone.
                    if (view.getVisibility() != 0) return;
                    PageTask pageTask = loadingView.task;
                    if (pageTask.state != 1) return;
                    loadingView.released = false;
                    pageTask.load(loader);
                    return;
                }
                // The old renderer queued its task at bind, so attaching needs no work.
                return;
            }
        }
        LoadingView loadingView = (LoadingView)holder;
        View view = loadingView.content;
        ComicPagerFragment comicPagerFragment = (ComicPagerFragment)this.host;
        PreferenceStore preferenceStore = comicPagerFragment.prefs;
        PageLoader pageLoader = comicPagerFragment.loader;
        preferenceStore.getClass();
        // Identical to type 0: only the new renderer does any work on attach.
        if (PreferenceStore.isNewRenderer()) {
            if (!comicPagerFragment.prefs.isPreloading()) {
                view.setVisibility(View.VISIBLE);
                loadingView.released = false;
                loadingView.task.load(pageLoader);
                return;
            }
            if (view.getVisibility() != 0) return;
            PageTask pageTask = loadingView.task;
            if (pageTask.state != 1) return;
            loadingView.released = false;
            pageTask.load(pageLoader);
            return;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        switch (this.type) {
            case 0: {
                LoadingView loadingView = (LoadingView)holder;
                ComicPagerFragment singleReaderFragment = (ComicPagerFragment)this.host;
                singleReaderFragment.prefs.getClass();
                // Only the new renderer with preloading off frees pages on detach; otherwise the
                // bitmap stays until onViewRecycled.
                if (!PreferenceStore.isNewRenderer()) return;
                if (singleReaderFragment.prefs.isPreloading()) return;
                loadingView.released = true;
                PinchImageView pinchImageView = loadingView.image;
                PageTask pageTask = loadingView.task;
                PageLoader pageLoader = singleReaderFragment.loader;
                // Sets the task's state to 6 and removes its pending handler messages with what 2,
                // so none of those queued messages is delivered for this task.
                pageTask.state = 6;
                pageLoader.handler.removeMessages(2, pageTask);
                // The drawable is read before setImageBitmap(null) clears it. Its bitmap is
                // recycled to release its pixel memory, and the view is then emptied so it never
                // draws the recycled bitmap.
                Drawable drawable = pinchImageView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                pinchImageView.setImageBitmap(null);
                return;
            }
        }
        LoadingView loadingView = (LoadingView)holder;
        ComicPagerFragment comicPagerFragment = (ComicPagerFragment)this.host;
        comicPagerFragment.prefs.getClass();
        // Same release path as type 0: nothing happens unless the new renderer is on and
        // preloading is off.
        if (!PreferenceStore.isNewRenderer()) return;
        if (comicPagerFragment.prefs.isPreloading()) return;
        loadingView.released = true;
        PinchImageView pinchImageView = loadingView.image;
        PageTask pageTask = loadingView.task;
        PageLoader pageLoader = comicPagerFragment.loader;
        pageTask.state = 6;
        pageLoader.handler.removeMessages(2, pageTask);
        Drawable drawable = pinchImageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        pinchImageView.setImageBitmap(null);
        return;
    }

    /**
     * Recycling frees the page whatever the renderer or preloading setting, unlike detach, and it
     * also releases a TileDrawable.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        switch (this.type) {
            case 0: {
                LoadingView loadingView = (LoadingView)holder;
                loadingView.released = true;
                PageTask pageTask = loadingView.task;
                ComicPagerFragment fragment = (ComicPagerFragment)this.host;
                PageLoader loader = fragment.loader;
                pageTask.state = 6;
                loader.handler.removeMessages(2, pageTask);
                PinchImageView image = loadingView.image;
                Drawable drawable = image.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                if (drawable instanceof TileDrawable) {
                    ((TileDrawable)drawable).release();
                }
                image.setImageBitmap(null);
                // readerState 4 skips clearing the pool. Otherwise the first child of pagerView is
                // cast to RecyclerView and its recycled pool is emptied.
                if (fragment.readerState == 4) return;
                // Any exception, for example no child at index 0 or a child that is not a
                // RecyclerView, is swallowed and the method simply returns.
                try {
                    ((RecyclerView)fragment.pagerView.getChildAt(0)).getRecycledViewPool().clear();
                    return;
                }
                catch (Exception ignored) {
                    return;
                }
            }
        }
        LoadingView loadingView = (LoadingView)holder;
        loadingView.released = true;
        PageTask pageTask = loadingView.task;
        ComicPagerFragment fragment = (ComicPagerFragment)this.host;
        PageLoader loader = fragment.loader;
        pageTask.state = 6;
        loader.handler.removeMessages(2, pageTask);
        PinchImageView image = loadingView.image;
        Drawable drawable = image.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        if (drawable instanceof TileDrawable) {
            ((TileDrawable)drawable).release();
        }
        image.setImageBitmap(null);
        // Same pool clearing as type 0; the catch again ignores a missing or mistyped first child.
        if (fragment.readerState == 4) return;
        try {
            ((RecyclerView)fragment.pagerView.getChildAt(0)).getRecycledViewPool().clear();
            return;
        }
        catch (Exception ignored) {
            return;
        }
    }
}
