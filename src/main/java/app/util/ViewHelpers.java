package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.thumbnail.ThumbnailRequestFactory;
import app.ui.ImageTarget;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

/** Small helpers for list rows. */
public final class ViewHelpers {

    private ViewHelpers() {
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /** Points the request at the comic's cover and returns the target showing it in view. */
    public static ImageTarget createCoverTarget(ThumbnailRequestFactory factory, ComicBookData comic, RecyclerView.ViewHolder holder, ImageView view) {
        factory.setComic(comic);
        return new ImageTarget(holder, view, 0);
    }
}
