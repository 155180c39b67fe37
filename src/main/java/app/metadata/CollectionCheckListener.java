package app.metadata;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.views.CheckableConstraintLayout;

import model.ComicCollection;

/** A collection row checked or unchecked: the comic joins or leaves the collection in the library. */
public final class CollectionCheckListener implements CheckableConstraintLayout.OnCheckItemChangeListener {

    public final ResultsAdapter adapter;
    public final ComicCollection collection;
    public final CollectionViewHolder holder;
    public final int kind;

    public CollectionCheckListener(ResultsAdapter adapter, ComicCollection collection, CollectionViewHolder holder, int kind) {
        this.adapter = adapter;
        this.collection = collection;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CheckableConstraintLayout layout, boolean checked) {
        holder.checkIcon.setImageResource(checked ? R.drawable.ic_check_circle : R.drawable.ic_checkbox_circle);
        ComicBookData comic = (ComicBookData) adapter.listener;
        KuroReaderApp.getInstance().library.setInCollection(collection.id, comic.id, checked);
    }
}
