package reader;

import java.io.Serializable;

/** The name that readers of other versions give the reader's mode; app.viewer.ReaderMode is it. */
public interface ReaderMode extends Serializable {
    ReaderMode MODE_LIBRARY = app.viewer.ReaderMode.MODE_LIBRARY;
    ReaderMode MODE_RECENT_LIB = app.viewer.ReaderMode.MODE_RECENT_LIB;
    ReaderMode MODE_FILE = app.viewer.ReaderMode.MODE_FILE;
    ReaderMode MODE_RECENT_FILE = app.viewer.ReaderMode.MODE_RECENT_FILE;
    ReaderMode MODE_FOLDER = app.viewer.ReaderMode.MODE_FOLDER;
    ReaderMode MODE_FILE_INTENT = app.viewer.ReaderMode.MODE_FILE_INTENT;
}
