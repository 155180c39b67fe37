package app.dialog;

import android.view.View;

import u3.CollectionViewHolder;

/** A tap on a collection row puts the comic in the collection or takes it out. */
public final class CollectionClickListener implements View.OnClickListener {

    public final CollectionViewHolder holder;
    public final int kind;

    public CollectionClickListener(CollectionViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        holder.root.toggle();
    }
}
