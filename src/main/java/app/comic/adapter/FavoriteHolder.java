package app.comic.adapter;

/** A library item whose favourite button toggles it (ActionClickListener 20). */
public final class FavoriteHolder {

    public final Object item;

    public FavoriteHolder(Object item) {
        this.item = item;
    }
}
