package app.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.views.CheckableConstraintLayout;

/** A collection row of MultiTypeAdapter's collection list. */
public final class CollectionViewHolder extends RecyclerView.ViewHolder {

    public final CheckableConstraintLayout layout;
    public final TextView nameText;
    public final TextView descriptionText;
    public final TextView detailsText;

    public CollectionViewHolder(View view) {
        super(view);
        layout = (CheckableConstraintLayout) view;
        nameText = view.findViewById(R.id.title_tv);
        descriptionText = view.findViewById(R.id.second_title);
        detailsText = view.findViewById(R.id.third_title);
    }
}
