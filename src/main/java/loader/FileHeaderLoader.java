package loader;

import app.reader.DownloadTask;
import app.reader4.ReaderHelper;

import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;
import br.com.telbetix.leitor_manga.utils.Utils;

import entries.EntryListener;

import model.Comic;

/** Copies a comic the reader cannot read in place into tmp_comic; listener hears how it goes. */
public final class FileHeaderLoader {

    public final Comic comic;
    public EntryListener listener;
    public DownloadTask extractTask;

    public FileHeaderLoader(Comic comic) {
        this.comic = comic;
    }

    public void start() {
        ModularReaderActivity activity = (ModularReaderActivity) ((ReaderHelper) listener).target;
        listener.runLoadingIndicator();
        extractTask = new DownloadTask(activity, activity, comic.uri, Utils.getAppDirectory() + "/tmp_comic/", comic.name);
    }
}
