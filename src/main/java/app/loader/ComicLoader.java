package app.loader;

import app.reader.DownloadTask;
import app.transition.TransitionHelper;

import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.utils.Utils;

import model.Comic;

/** Copies a document the reader cannot read in place into tmp_comic, for the callback's reader. */
public final class ComicLoader {

    public final Comic comic;
    public TransitionHelper callback;
    public DownloadTask copyTask;

    public ComicLoader(Comic comic) {
        this.comic = comic;
    }

    public void load() {
        ViewerActivity activity = (ViewerActivity) callback.target;
        copyTask = new DownloadTask(activity, activity, comic.uri, Utils.getAppDirectory() + "/tmp_comic/", comic.name);
    }
}
