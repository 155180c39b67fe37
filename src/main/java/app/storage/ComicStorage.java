package app.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import loader.FileInfoLoader;

import app.source.ImageSource;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import model.Comic;

/**
 * A place the file manager browses: the device's storage, reached by file paths. location is the
 * folder shown now.
 */
public final class ComicStorage {

    public final String key;
    public final File root;
    public String location;

    public ComicStorage(String key, File root) {
        this.key = key;
        this.root = root;
        this.location = root.getAbsolutePath();
    }

    public File getRoot() {
        return root;
    }

    /** Files this storage can change directly: local files it may write to. */
    public boolean supports(Comic comic) {
        if (comic.sourceType != 0 || comic.path == null) return false;
        File file = new File(comic.path);
        File parent = file.getParentFile();
        return file.exists() && parent != null && parent.canWrite();
    }

    public boolean delete(Comic comic) {
        return new File(comic.path).delete();
    }

    public boolean rename(Comic comic, String newPath, String newName) {
        return new File(comic.path).renameTo(new File(newPath));
    }

    /** A stream of the comic's cover page (its first page, or the page it opens on). */
    public InputStream openPageStream(Comic comic, boolean anyPage) throws IOException {
        ImageSource source = FileInfoLoader.openComic(KuroReaderApp.getInstance().getApplicationContext(), comic);
        try {
            return new java.io.ByteArrayInputStream(source.readPageBytes(anyPage ? 0 : source.startIndex));
        } finally {
            source.close();
        }
    }
}
