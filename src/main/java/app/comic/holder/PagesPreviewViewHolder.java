package app.comic.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.views.widget.CheckableFrameLayout;

/** A page of the pages preview: its picture, number and selection marks. */
public final class PagesPreviewViewHolder extends RecyclerView.ViewHolder {

    public final ImageView thumb;
    public final CheckableFrameLayout selectBox;
    public final View selectOverlay;
    public final ImageView selectIcon;
    public final TextView pageNumber;
    public PoolThumbnailRequest thumbRequest;

    public PagesPreviewViewHolder(View view) {
        super(view);
        thumb = view.findViewById(R.id.page_thumb);
        selectBox = view.findViewById(R.id.page_select_box);
        selectOverlay = view.findViewById(R.id.page_select_overlay);
        selectIcon = view.findViewById(R.id.page_select_icon);
        pageNumber = view.findViewById(R.id.page_number);
    }
}
