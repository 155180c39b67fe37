package app.comic.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

/** A card of the history list; ComicCardAdapter finds its views. */
public final class ComicItemViewHolder extends RecyclerView.ViewHolder {

    public FrameLayout root;
    public TextView title;
    public ImageView cover;
    public ImageView libraryIcon;
    public ProgressBar progress;
    public TextView fileName;
    public TextView date;
    public TextView year;
    public TextView size;
    public TextView type;
    public PoolThumbnailRequest thumbRequest;

    public ComicItemViewHolder(View view) {
        super(view);
    }
}
