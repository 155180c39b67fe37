package app.reader5;

import android.content.DialogInterface;

import app.tasks.UiTask;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

/** Empties the reading history: no comic keeps a time it was last read. */
public final class ClearRecentListener implements DialogInterface.OnClickListener {

    public final DrawerFragment fragment;

    public ClearRecentListener(DrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        KuroReaderApp app = KuroReaderApp.getInstance();
        app.ensureLoaded();
        for (Object item : app.libraryComics) {
            ComicBookData comic = (ComicBookData) item;
            if (comic.lastRead == 0) continue;
            comic.lastRead = 0;
            app.library.saveComic(comic);
        }
        // Read again, so the order follows (UiTask 21).
        new UiTask(21, fragment).run();
    }
}
