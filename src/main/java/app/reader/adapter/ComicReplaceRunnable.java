package app.reader.adapter;

import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;

import model.Comic;

/** A file of the file manager was renamed (kind 7): its row shows the new name. */
public final class ComicReplaceRunnable implements Runnable {

    public final FileManagerFlexFragment fragment;
    public final Comic oldComic;
    public final Comic newComic;
    public final int kind;
    public final boolean scroll;

    public ComicReplaceRunnable(FileManagerFlexFragment fragment, Comic oldComic, Comic newComic, int kind, boolean scroll) {
        this.fragment = fragment;
        this.oldComic = oldComic;
        this.newComic = newComic;
        this.kind = kind;
        this.scroll = scroll;
    }

    @Override
    public void run() {
        fragment.replaceComic(oldComic, newComic);
    }
}
