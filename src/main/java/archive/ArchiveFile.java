package archive;

import android.graphics.Bitmap;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.Comic;

import app.reader3.ReaderEventHandler;

/**
 * Base of the comic archive readers. The readers do their work in the native library KTSShared;
 * libraryLoaded tells whether it could be loaded.
 */
public abstract class ArchiveFile {

    public static boolean libraryLoaded;

    static {
        try {
            System.loadLibrary("KTSShared");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            libraryLoaded = false;
        }
    }

    /** The file entries in archive order, filled on the first getEntries(). */
    public List entries = new ArrayList();

    public abstract boolean isRandomAccess();

    public boolean isSolid() {
        return false;
    }

    public boolean isEncrypted() {
        return false;
    }

    public abstract List getEntries();

    public abstract byte[] getEntryBytes(ArchiveEntry entry) throws IOException;

    public abstract boolean unpack(String destinationFolder, ReaderEventHandler eventHandler);

    public abstract Bitmap loadBitmap(ArchiveEntry entry, int width, int height, int quality);

    public abstract boolean open(Comic comic) throws IOException;

    public abstract boolean open(String filename) throws IOException;

    public abstract void cancel();

    public abstract void close();
}
