package app.reader5;

import app.ui.util.AbstractDecoder;

import java.util.Map;

/** Back from the reader opened from the history: no cover is shared, the history is listed again. */
public final class LibraryRefreshCallback extends AbstractDecoder {

    public LibraryRefreshCallback(int kind) {
        super(kind, false);
    }

    @Override
    public void onHeaders(Map map) {
        map.clear();
    }
}
