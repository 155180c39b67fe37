package app.reader5;

import app.library.LibraryFolder;
import app.storage.LoadingHolder;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.util.ArrayList;

/**
 * Which comics the library list shows: those in the visible library folders (or below them).
 */
public final class ComicFilter {

    public final LibraryFragment fragment;
    public ArrayList folders = LoadingHolder.loadFolders();

    public ComicFilter(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    /** Takes the library folders as they are stored now. */
    public void reset() {
        folders = LoadingHolder.loadFolders();
    }

    public boolean accepts(ComicBookData comic) {
        for (Object item : folders) {
            LibraryFolder folder = (LibraryFolder) item;
            if (!folder.hidden && (comic.path.equals(folder.path) || comic.path.startsWith(folder.path + "/"))) {
                return true;
            }
        }
        return false;
    }

    /** Shows the list again through the filter. */
    public void apply() {
        fragment.reload();
    }
}
