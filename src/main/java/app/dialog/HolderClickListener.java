package app.dialog;

import android.view.View;

import app.holders.CollectionViewHolder;

/** A tap on a collection row checks or unchecks it. */
public final class HolderClickListener implements View.OnClickListener {

    public final CollectionViewHolder holder;
    public final int kind;

    public HolderClickListener(CollectionViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        holder.layout.setChecked(!holder.layout.checked);
    }
}
