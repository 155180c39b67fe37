package app.comic.adapter;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import app.comic.model.ComicItem;

import java.util.Collections;
import java.util.List;

import util.SortComparator;

/**
 * Sorts a library list in place by file name, naturally; main_book_list_reverse_sorting reverses
 * the order. Items may be ComicBookData or ComicItem; other items (folders) keep their place
 * ahead of the comics.
 */
public final class ComicSorter {

    public final List items;

    public ComicSorter(List items) {
        this.items = items;
    }

    private static ComicBookData comic(Object item) {
        if (item instanceof ComicItem) return ((ComicItem) item).comic;
        return item instanceof ComicBookData ? (ComicBookData) item : null;
    }

    /** reverse forces the reverse order; otherwise the preference decides. */
    public void sort(boolean reverse) {
        boolean reversed = reverse || KuroReaderApp.getInstance().preferences.getBoolean("main_book_list_reverse_sorting", false);
        int first = 0;
        while (first < items.size() && comic(items.get(first)) == null) first++;
        List comics = items.subList(first, items.size());
        SortComparator byName = new SortComparator(1);
        comics.sort((a, b) -> byName.compare(comic(a), comic(b)));
        if (reversed) Collections.reverse(comics);
    }
}
