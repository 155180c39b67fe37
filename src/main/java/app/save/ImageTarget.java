package app.save;

import android.net.Uri;
import android.widget.ProgressBar;

import androidx.documentfile.provider.DocumentFile;

import app.backup.SaveTask;
import app.helpers.FileUriHelper;

import br.com.telbetix.leitor_manga.EditComicActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.io.File;

/**
 * Ends a save that wrote the comic beside the original under a temporary name: the temporary file
 * takes the original's place (kind 1 a plain file, kind 2 a document of a granted folder), and
 * the library entry is updated.
 */
public final class ImageTarget extends SaveTask {

    public final Object tempFile;
    public final ComicBookData comic;
    public final int kind;

    public ImageTarget(EditComicActivity activity, ProgressBar progressBar, Object tempFile, ComicBookData comic, int kind) {
        super(activity, progressBar, null);
        this.tempFile = tempFile;
        this.comic = comic;
        this.kind = kind;
    }

    @Override
    protected String savedPath() {
        return activity.fileHeader.getFilePath();
    }

    @Override
    protected boolean putInPlace() {
        File original = new File(activity.fileHeader.getFilePath());
        if (kind == 1) {
            if (!original.delete() || !((File) tempFile).renameTo(original)) return false;
        } else {
            Uri originalUri = FileUriHelper.getDocumentUri(original.getPath());
            DocumentFile written = DocumentFile.fromSingleUri(activity, (Uri) tempFile);
            if (!FileUriHelper.delete(originalUri) || written == null || !written.renameTo(original.getName())) return false;
        }
        if (comic != null) {
            comic.size = original.length();
            comic.updatedAt = System.currentTimeMillis() / 1000L;
            KuroReaderApp.getInstance().library.saveComic(comic);
        }
        return true;
    }
}
