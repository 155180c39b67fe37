package app.metadata;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.views.CheckableConstraintLayout;

/** A collection row of the comic's collection list, checked when the comic is in it. */
public final class CollectionViewHolder extends RecyclerView.ViewHolder {

    public final CheckableConstraintLayout root;
    public final TextView titleView;
    public final TextView summaryView;
    public final TextView subtitleView;
    public final ImageView checkIcon;

    public CollectionViewHolder(View view) {
        super(view);
        root = (CheckableConstraintLayout) view;
        titleView = view.findViewById(R.id.title_tv);
        summaryView = view.findViewById(R.id.second_title);
        subtitleView = view.findViewById(R.id.third_title);
        checkIcon = view.findViewById(R.id.selection_check);
    }
}
