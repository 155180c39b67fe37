package app.comic.adapter;

import app.chapter.ChapterEntry;

import java.util.Comparator;

/** Orders bookmarks as their list says (kind 0): by page or by time, maybe reversed. */
public final class BookmarkComparator implements Comparator {

    public final int kind;
    public final ReaderController adapter;

    public BookmarkComparator(int kind, ReaderController adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public int compare(Object a, Object b) {
        ChapterEntry first = (ChapterEntry) a;
        ChapterEntry second = (ChapterEntry) b;
        int order = adapter.sortMode == 1 ? Long.compare(first.created, second.created) : Integer.compare(first.page, second.page);
        return adapter.sortReverse ? -order : order;
    }
}
