package app.chapter;

/** A chapter of the table of contents: its place in the list, its first page (from 0), title. */
public final class ListItem {

    public final int id;
    public final int index;
    public final String title;

    public ListItem(int id, int index, String title) {
        this.id = id;
        this.index = index;
        this.title = title;
    }
}
