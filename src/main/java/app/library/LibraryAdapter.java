package app.library;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A list of the library: items is what it shows, loadItems builds it again from the library and
 * the reading filter (preference lib_reading_filter).
 */
public abstract class LibraryAdapter extends RecyclerView.Adapter {

    public ArrayList items = new ArrayList();

    public abstract ArrayList loadItems();

    /** Whether a comic passes the reading filter: 1 all, 2 unread, 3 reading, 4 read. */
    public static boolean passesReadingFilter(br.com.telbetix.leitor_manga.comic.ComicBookData comic, int filter) {
        switch (filter) {
            case 2: return comic.currentPage == 0;
            case 3: return comic.currentPage != 0 && comic.currentPage < comic.pageCount;
            case 4: return comic.pageCount != 0 && Math.max(comic.currentPage, comic.maxReadPage) >= comic.pageCount;
            default: return true;
        }
    }
}
