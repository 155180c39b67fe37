package loader;

import android.content.Context;

import app.source.ImageSource;

import archive.ArchiveFile;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CB7File;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBRFile;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBTFile;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBZFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import model.Comic;

import source.LoaderImageSource;

/**
 * Opens a comic as an ImageSource: picks the archive reader from the file's first bytes (or, when
 * they say nothing, its extension) and lists its pages. A folder opens as a folder of images.
 * Failures are IOExceptions whose message names the error (see DataHolder.getErrorMessageRes).
 */
public final class FileInfoLoader {

    private FileInfoLoader() {
    }

    public static ImageSource openPath(Context context, String path) throws IOException {
        File file = new File(path);
        if (file.isDirectory()) {
            ImageSource source = new ImageSource(path, null);
            source.open();
            return source;
        }
        if (!file.exists()) throw new IOException("FILE_NOT_FOUND");
        if (!file.canRead()) throw new IOException("FILE_NOT_READABLE");
        if (path.toLowerCase().endsWith(".pdf")) {
            ImageSource pdf = new LoaderImageSource(path);
            pdf.open();
            return pdf;
        }
        ArchiveFile archive = readerFor(file);
        if (!archive.open(path)) {
            throw new IOException(archive.isEncrypted() ? "PROTECTED_FILE_NOT_SUPPORTED" : "FILE_NOT_COMPATIBLE");
        }
        return openArchive(path, archive);
    }

    /** A file model: by its path when it has one, otherwise through its document uri. */
    public static ImageSource openComic(Context context, Comic comic) throws IOException {
        if (comic.sourceType == 0 && comic.path != null) {
            return openPath(context, comic.path);
        }
        ArchiveFile archive = readerFor(comic.name);
        if (!archive.open(comic)) {
            throw new IOException(archive.isEncrypted() ? "PROTECTED_FILE_NOT_SUPPORTED" : "FILE_NOT_COMPATIBLE");
        }
        return openArchive(comic.path != null ? comic.path : comic.uri.toString(), archive);
    }

    public static ImageSource openBook(Context context, ComicBookData comic) throws IOException {
        return openPath(context, comic.getFilePath());
    }

    private static ImageSource openArchive(String name, ArchiveFile archive) throws IOException {
        ImageSource source = new ImageSource(name, archive);
        source.open();
        if (archive.isEncrypted()) {
            source.close();
            throw new IOException("PROTECTED_FILE_NOT_SUPPORTED");
        }
        return source;
    }

    /** The reader for the file's format, told by its signature bytes, else by its name. */
    public static ArchiveFile readerFor(File file) throws IOException {
        byte[] head = new byte[262];
        int read;
        try (InputStream in = new FileInputStream(file)) {
            read = in.read(head);
        }
        if (read >= 4 && head[0] == 'P' && head[1] == 'K') return new CBZFile();
        if (read >= 4 && head[0] == 'R' && head[1] == 'a' && head[2] == 'r' && head[3] == '!') return new CBRFile();
        if (read >= 6 && head[0] == '7' && head[1] == 'z' && (head[2] & 0xff) == 0xBC && (head[3] & 0xff) == 0xAF) return new CB7File();
        if (read >= 262 && new String(head, 257, 5).equals("ustar")) return new CBTFile();
        return readerFor(file.getName());
    }

    public static ArchiveFile readerFor(String name) throws IOException {
        String lower = name == null ? "" : name.toLowerCase();
        if (lower.endsWith(".cbz") || lower.endsWith(".zip")) return new CBZFile();
        if (lower.endsWith(".cbr") || lower.endsWith(".rar")) return new CBRFile();
        if (lower.endsWith(".cb7") || lower.endsWith(".7z")) return new CB7File();
        if (lower.endsWith(".cbt") || lower.endsWith(".tar")) return new CBTFile();
        throw new IOException("FILE_NOT_COMPATIBLE");
    }
}
