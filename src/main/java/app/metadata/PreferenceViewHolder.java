package app.metadata;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;

/** A row with an icon, a title and a summary, as a preference shows them. */
public final class PreferenceViewHolder extends RecyclerView.ViewHolder {

    public final ImageView icon;
    public final TextView titleView;
    public final TextView summaryView;

    public PreferenceViewHolder(View view) {
        super(view);
        icon = view.findViewById(android.R.id.icon);
        titleView = view.findViewById(android.R.id.title);
        summaryView = view.findViewById(android.R.id.summary);
    }
}
