package app.comic.selection;

import java.util.HashSet;

/** Hears the pages picked in a pages preview. */
public interface PageSelectionListener {

    void onSelectionChanged(HashSet pages);

    void onSelectionCleared();
}
