package epubmodel;

/** A chapter of an EPUB book, in reading order: its manifest id and its path inside the book's zip. */
public final class SpineItem {

    public final String id;
    public final String href;

    public SpineItem(String id, String href) {
        this.id = id;
        this.href = href;
    }
}
