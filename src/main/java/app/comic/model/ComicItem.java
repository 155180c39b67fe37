package app.comic.model;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

/** A comic of the library grid; folderId is the id of the FolderItem that holds it. */
public final class ComicItem implements LibraryItem {

    public final ComicBookData comic;
    public long folderId;

    public ComicItem(ComicBookData comic, long folderId) {
        this.comic = comic;
        this.folderId = folderId;
    }

    @Override
    public int getType() {
        return TYPE_COMIC;
    }

    @Override
    public long getId() {
        return comic.id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ComicItem && comic.equals(((ComicItem) o).comic);
    }

    @Override
    public int hashCode() {
        return comic.hashCode();
    }
}
