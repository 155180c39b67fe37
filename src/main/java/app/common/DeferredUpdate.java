package app.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.comic.adapter.ComicAdapter;
import app.comic.holder.ComicItemHolder;
import app.comic.model.FolderItem;
import app.thumbnail.ThumbnailRequestFactory;
import app.util.ViewHelpers;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

import java.util.List;

/**
 * Shows the covers found for a folder tile (mode 2, from BackgroundTask mode 0): up to three
 * comics of the folder in the tile's cover and preview views.
 */
public final class DeferredUpdate implements Runnable {

    public final ComicAdapter adapter;
    public final FolderItem folder;
    public final ComicItemHolder holder;
    public final List comics;
    public final int mode;

    public DeferredUpdate(ComicAdapter adapter, FolderItem folder, ComicItemHolder holder, List comics, int mode) {
        this.adapter = adapter;
        this.folder = folder;
        this.holder = holder;
        this.comics = comics;
        this.mode = mode;
    }

    @Override
    public void run() {
        // The tile may have been rebound to another item meanwhile.
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= adapter.items.size() || !folder.equals(adapter.items.get(position))) return;
        ImageView[] views = {holder.cover, holder.thumb2, holder.thumb3};
        for (int i = 0; i < views.length; i++) {
            ImageView view = views[i];
            if (view == null) continue;
            if (i >= comics.size()) {
                if (i > 0) view.setVisibility(View.GONE);
                continue;
            }
            view.setVisibility(View.VISIBLE);
            view.setImageBitmap((Bitmap) null);
            ThumbnailRequestFactory factory = PoolThumbnailRequest.createOptionsWithLoader(adapter.thumbnailPool);
            factory.listener = ViewHelpers.createCoverTarget(factory, (ComicBookData) comics.get(i), holder, view);
            PoolThumbnailRequest request = factory.createRequest();
            if (i == 0) holder.coverRequest = request; else if (i == 1) holder.thumb2Request = request; else holder.thumb3Request = request;
            request.enqueue();
        }
    }
}
