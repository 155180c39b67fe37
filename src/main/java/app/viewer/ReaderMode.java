package app.viewer;

/** Where the reader's comic comes from, which decides what it gets and where it returns to. */
public enum ReaderMode implements reader.ReaderMode {
    /** A comic of the library, given as comic_data. */
    MODE_LIBRARY,
    /** A library comic opened from the recent list. */
    MODE_RECENT_LIB,
    /** A file of the file manager, given as file_header. */
    MODE_FILE,
    /** A file opened from the recent list. */
    MODE_RECENT_FILE,
    /** A folder of images, given as file_header. */
    MODE_FOLDER,
    /** A file another app asked to open (ACTION_VIEW), or one given as a "handler" uri. */
    MODE_FILE_INTENT
}
