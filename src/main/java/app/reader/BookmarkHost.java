package app.reader;

/** A screen told when the bookmark list it opened has closed. */
public interface BookmarkHost {

    void onBookmarksClosed();
}
