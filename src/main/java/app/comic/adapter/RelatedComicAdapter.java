/*
 * Shows a cover cell for each comic in a list. A tap opens that comic in ViewerActivity, and a
 * long press swaps the hosting ComicInfoFragment for a new one about that comic. Covers load
 * through an ImagePool of four threads built in the constructor: each bind enqueues a request
 * keyed by the comic, and recycling clears it from the cover view. Cells show only a chapter or
 * volume label, with the title view hidden. Both click handlers find the comic by the position
 * stored as the item's tag and need fragmentHost set.
 */
package app.comic.adapter;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import app.loader.GlideTarget;
import app.loader.ThumbnailTask;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.comic.holder.RelatedComicHolder;
import app.util.ViewHelpers;
import app.dialog.ComicInfoFragment;
import app.chapter.FileNames;
import model.ComicEditEntry;
import app.thumbnail.ImagePool;
import app.thumbnail.ThumbnailOptions;
import app.thumbnail.ThumbnailRequestFactory;
import app.ui.ImageTarget;
import app.viewer.ReaderMode;
import app.transition.TransitionHelper;

public final class RelatedComicAdapter
        extends RecyclerView.Adapter
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set true in the constructor, so items get a long-press listener rather than a tooltip.
     */
    public final boolean longClickEnabled;
    public final boolean usePool;
    public final Context context;
    /**
     * Raw list whose elements are cast to ComicBookData on bind and click.
     */
    public final ArrayList comics;

    /**
     * Must be set before any tap: both click handlers dereference it without a null check.
     */
    public ComicInfoFragment fragmentHost;

    public RelatedComicAdapter(ArrayList comics, FragmentActivity context) {
        usePool = true;
        this.comics = comics;
        this.context = context;
        longClickEnabled = true;
        int size = Utils.dpToPx(context, 80);
        // Unlike the page adapters, options start from defaults() and cap the pool at four
        // threads, both core and maximum.
        ThumbnailOptions options = ThumbnailOptions.defaults();
        options.corePoolSize = 4;
        options.maxPoolSize = 4;
        options.minSize = size;
        options.maxSize = (int) (size * 1.5);
        options.config = Bitmap.Config.RGB_565;
        requestPool = options.createPool();
    }

    @Override
    public int getItemCount() {
        return comics.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so every holder comes from onCreateViewHolder as a
        // RelatedComicHolder.
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView view) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int pos) {
        RelatedComicHolder holder = (RelatedComicHolder) holder1;
        ComicBookData comic = (ComicBookData) comics.get(pos);
        // The title is used here only for the tooltip branch.
        String title = Utils.getComicTitle(comic);

        holder.itemRoot.setClipToOutline(true);
        ImageView cover = holder.cover;

        String chapter = FileNames.chapterOf(comic.FILENAME);
        String volume = FileNames.volumeOf(comic.FILENAME);
        boolean hasChapter = chapter != null;
        boolean hasVolume = volume != null;

        // The title view is hidden, and the volume view shows the chapter when the file name
        // yields one, otherwise the volume, otherwise nothing, so a name with both shows only the
        // chapter.
        holder.title.setVisibility(View.GONE);
        holder.volume.setText(hasChapter ?
                FileNames.formatChapter(chapter) : hasVolume ?
                FileNames.formatVolume(volume) : "");

        if (usePool) {
            ThumbnailRequestFactory f = PoolThumbnailRequest
                    .createOptionsWithLoader(requestPool);

            // The request is keyed by the comic record rather than a page number.
            f.setComic(comic);
            f.listener = new ImageTarget(holder.cover, 1);

            // Stored on the holder so onViewRecycled can clear it from the cover view.
            holder.request = f.createRequest();
            holder.request.enqueue();

        } else {
            Glide.with(context).asBitmap()
                    .load(new ThumbnailTask(
                            context, comic, comic.id, new File(comic.getFilePath())))
                    .into(new GlideTarget(1, cover));
        }

        // The position tag is how onClick and onLongClick find the comic.
        holder.itemRoot.setTag(pos);
        holder.itemRoot.setOnClickListener(this);
        if (longClickEnabled) {
            holder.itemRoot.setOnLongClickListener(this);
        } else {
            holder.itemRoot.setTooltipText(title);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewHelpers.inflate(parent,
                R.layout.comic_item_related, parent, false);
        RelatedComicHolder holder = new RelatedComicHolder(v);
        holder.itemRoot = (FrameLayout) v;
        holder.cover = (ImageView) v.findViewById(R.id.comic_cover);
        holder.title = (TextView) v.findViewById(R.id.related_title);
        holder.volume = (TextView) v.findViewById(R.id.related_volume);
        return holder;
    }

    public volatile ImagePool requestPool;

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView view) {
        if (requestPool != null) {
            // Here the pool gets recycleRequests rather than destroy.
            requestPool.recycleRequests();
        }
        RecyclerView.RecycledViewPool pool = view.getRecycledViewPool();
        pool.clear();
    }

    public void onClick(View v) {
        final int index = (int) v.getTag();
        ComicBookData comic = (ComicBookData) comics.get(index);
        ComicInfoFragment fragment = this.fragmentHost;
        Intent intent = new Intent(fragment.getContext(), ViewerActivity.class);
        intent.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
        intent.putExtra("comic_data", comic);
        intent.putExtra("cover", comic.thumbnailPath);
        ComicEditEntry metadata = comic.metadata;
        // The metadata title is used only when the comic has metadata with a title and the
        // use_metadata_title preference, default true, is on; otherwise the computed title is
        // used.
        if (metadata != null && metadata.getTitle() != null
                && KuroReaderApp.getInstance().preferences.getBoolean("use_metadata_title", true)) {
            intent.putExtra("title", comic.metadata.getTitle());
        } else {
            intent.putExtra("title", Utils.getComicTitle(comic));
        }
        // The clicked cell's cover view is paired with the name "cover_transit" for the
        // shared-element transition into ViewerActivity.
        View cover = v.findViewById(R.id.comic_cover);
        fragment.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(
                fragment.hostActivity, Pair.create(cover, "cover_transit")).toBundle());
    }

    @Override
    public boolean onLongClick(View v) {
        final int index = (int) v.getTag();
        ComicBookData comic = (ComicBookData) comics.get(index);
        ComicInfoFragment fragment = this.fragmentHost;
        try {
            FragmentManager manager = fragment.hostActivity.getSupportFragmentManager();
            // The removal is committed and executed at once, so the old info fragment is gone
            // before its replacement is added.
            manager.beginTransaction().remove(fragment).commit();
            manager.executePendingTransactions();
            // The removal is not on the back stack, so back pops only the new fragment and does
            // not bring the old one back.
            manager.beginTransaction()
                    .setCustomAnimations(R.anim.info_popup_animation, R.anim.info_popup_close_anim,
                            R.anim.info_popup_animation, R.anim.info_popup_close_anim)
                    .setReorderingAllowed(true)
                    .add(android.R.id.content, ComicInfoFragment.newInstance(comic), "ComicInfoPredictiveFragment")
                    .addToBackStack("ComicInfoPredictiveFragment")
                    .commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder1) {
        RelatedComicHolder holder = (RelatedComicHolder) holder1;
        PoolThumbnailRequest request = holder.request;
        ImageView cover = holder.cover;
        // Pool requests are cleared through the request; a holder without one falls back to
        // clearing any Glide load on the cover view.
        if (request != null) {
            request.clearView(cover);
        } else {
            Glide.with(cover).clear(cover);
        }
    }
}
