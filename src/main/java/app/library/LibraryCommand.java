package app.library;

/** What a library broadcast (action ACTION_LIBRARY, extra "LibraryManagerService") asks for. */
public enum LibraryCommand {
    /** Scan the library folders again and reload the library pages. */
    UPDATE_BOOK_LIST
}
