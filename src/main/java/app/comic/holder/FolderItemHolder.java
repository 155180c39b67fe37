package app.comic.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.loader.GlideTarget;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

/** A small picture of a page, with its number: thumbnail (also named cover) in container. */
public final class FolderItemHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final ImageView thumbnail;
    public final ImageView cover;
    public final TextView pageNumber;
    public PoolThumbnailRequest request;
    public GlideTarget glideTarget;

    public FolderItemHolder(View view) {
        super(view);
        container = view.findViewById(R.id.thumb_container);
        thumbnail = view.findViewById(R.id.thumb_image);
        cover = thumbnail;
        pageNumber = view.findViewById(R.id.thumb_page_number);
    }
}
