package app.holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A metadata host row of the scraping sheet: its name and the addresses it reads. */
public final class HostViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout container;
    public TextView nameText;
    public TextView urlText;

    public HostViewHolder(View view) {
        super(view);
    }
}
