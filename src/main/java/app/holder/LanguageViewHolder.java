package app.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A row of the language list. */
public final class LanguageViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout itemLayout;
    public TextView nameView;

    public LanguageViewHolder(View view) {
        super(view);
    }
}
