package app.comic.adapter;

import app.comic.holder.CoverViewHolder;
import app.tasks.UiTask;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

/**
 * Reads a comic of the list again from the library (kind 0) and shows its new title, progress and
 * cover on the UI thread (UiTask 8).
 */
public final class ComicLoadHolder extends Thread {

    public final CoverViewHolder itemHolder;
    public ComicBookData comic;
    public final int kind;

    public ComicLoadHolder(CoverViewHolder itemHolder, ComicBookData comic, int kind) {
        this.itemHolder = itemHolder;
        this.comic = comic;
        this.kind = kind;
    }

    @Override
    public void run() {
        ComicBookData stored = KuroReaderApp.getInstance().library.findByPath(comic.getFilePath());
        if (stored != null) {
            comic.update(stored);
        }
        itemHolder.content.post(new UiTask(8, this));
    }
}
