package app.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import model.ComicCollection;
import app.metadata.CollectionViewHolder;

/**
 * A tap on a collection row puts the comic in the collection or takes it out; a long press opens
 * the collection's info, where it is renamed or deleted, and the list follows the change.
 */
public final class CollectionClickListener implements View.OnClickListener, View.OnLongClickListener {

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

    @Override
    public boolean onLongClick(View view) {
        ComicCollectionFragment list = FragmentManager.findFragment(view);
        Bundle arguments = new Bundle();
        arguments.putParcelable("comicCollection", (ComicCollection) list.collections.get(holder.getAdapterPosition()));
        CollectionInfoFragment info = new CollectionInfoFragment();
        info.setArguments(arguments);
        info.onClosed = () -> list.onViewCreated(list.requireView(), null);
        info.show(list.getChildFragmentManager(), "collection_info");
        return true;
    }
}
