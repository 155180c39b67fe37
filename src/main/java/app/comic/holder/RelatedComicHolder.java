package app.comic.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

/** A comic of the same series in the comic info screen: its cover and its chapter or volume. */
public final class RelatedComicHolder extends RecyclerView.ViewHolder {

    public FrameLayout itemRoot;
    public ImageView cover;
    public TextView title;
    public TextView volume;
    public PoolThumbnailRequest request;

    public RelatedComicHolder(View view) {
        super(view);
    }
}
