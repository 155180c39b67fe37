package app.listeners;

import app.collections.CollectionItem;
import app.holders.CollectionViewHolder;

import br.com.telbetix.leitor_manga.views.CheckableConstraintLayout;

/** Keeps a collection row's item in step with its checked state. */
public final class CheckChangeListener implements CheckableConstraintLayout.OnCheckItemChangeListener {

    public final Object adapter;
    public final CollectionItem item;
    public final CollectionViewHolder holder;
    public final int kind;
    public boolean checked;

    public CheckChangeListener(Object adapter, CollectionItem item, CollectionViewHolder holder, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CheckableConstraintLayout layout, boolean checked) {
        this.checked = checked;
    }
}
