package tempfiles;

import android.net.Uri;

import java.io.File;

import br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity;
import br.com.telbetix.leitor_manga.utils.Utils;

import callbacks.TaskCallback;

import files.FileHeader;

import model.Comic;

/** Copies a file the older reader cannot read in place into tmp_comic, for the activity of its listener. */
public final class TempFileCopy {

    public final FileHeader header;
    public TaskCallback listener;
    public TempFileDownload download;

    public TempFileCopy(FileHeader header) {
        this.header = header;
    }

    public void start() {
        ModularReaderActivity activity = (ModularReaderActivity) listener.target;
        Uri uri = header instanceof Comic && ((Comic) header).uri != null ? ((Comic) header).uri : Uri.fromFile(new File(header.path));
        download = new TempFileDownload(activity, activity, uri, Utils.getAppFolder() + "/tmp_comic/", header.name);
    }
}
