package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A library folder row: its name, its full path, a visibility icon and a remove button. */
public final class FolderViewHolder extends RecyclerView.ViewHolder {

    public View root;
    public ImageView removeButton;
    public ImageView visibilityIcon;
    public TextView nameText;
    public TextView pathText;

    public FolderViewHolder(View view) {
        super(view);
    }
}
