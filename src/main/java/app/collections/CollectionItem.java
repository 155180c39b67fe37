package app.collections;

/** A row of MultiTypeAdapter's collection list. */
public final class CollectionItem {

    public long id;
    public String name;
    public String description;
    public String details;
}
