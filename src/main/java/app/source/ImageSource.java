package app.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import archive.ArchiveFile;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import entries.PageInfo;

import util.SortComparator;

/**
 * The pages of one comic, in reading order: the image entries of an archive (entries holds
 * ArchiveEntry objects) or the image files of a folder (entries holds File objects). Pages are
 * numbered from 0.
 */
public class ImageSource {

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    /** The path of the comic, which also names its cached page thumbnails. */
    public final String name;
    public final ArchiveFile archive;
    public List entries = new ArrayList();
    public boolean isOpen;
    public boolean loaded;
    public boolean streamable;
    /** The page the comic opens on. */
    public int startIndex;
    /** The ComicInfo.xml of the archive, or null. */
    public byte[] comicInfo;
    /** How the reader lays the pages out on its screens, once it shows them. */
    public pages.PageSource screens;

    public ImageSource(String name, ArchiveFile archive) {
        this.name = name;
        this.archive = archive;
    }

    public static boolean isImage(String name) {
        String lower = name.toLowerCase();
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) return true;
        }
        return false;
    }

    /** Lists the pages: image entries of the archive sorted naturally by name. */
    public void open() throws IOException {
        ArrayList pages = new ArrayList();
        if (archive != null) {
            for (Object item : archive.getEntries()) {
                ArchiveEntry entry = (ArchiveEntry) item;
                String entryName = entry.getName();
                if (isImage(entryName) && !entryName.contains("__MACOSX/")) {
                    pages.add(entry);
                } else if (entryName.equalsIgnoreCase("ComicInfo.xml") || entryName.endsWith("/ComicInfo.xml")) {
                    comicInfo = archive.getEntryBytes(entry);
                }
            }
            pages.sort((a, b) -> SortComparator.natural(((ArchiveEntry) a).getName(), ((ArchiveEntry) b).getName()));
            streamable = archive.isRandomAccess();
        } else {
            File[] files = new File(name).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile() && isImage(file.getName())) pages.add(file);
                }
            }
            pages.sort((a, b) -> SortComparator.natural(((File) a).getName(), ((File) b).getName()));
            streamable = true;
        }
        entries = pages;
        isOpen = true;
        loaded = true;
    }

    /** The archive reader, which can unpack the whole comic at once. */
    public ArchiveFile getLoader() {
        return archive;
    }

    /** The screen (counted from 0) that shows page (counted from 0) in the reader's layout. */
    public int toSpreadIndex(int page) {
        return screens == null ? page : screens.toScreen(page);
    }

    public int getPageCount() {
        return entries.size();
    }

    public String getPageName(int page) {
        Object entry = entries.get(page);
        String path = entry instanceof File ? ((File) entry).getName() : ((ArchiveEntry) entry).getName();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public byte[] readPageBytes(int page) throws IOException {
        Object entry = entries.get(page);
        if (entry instanceof File) {
            return Utils.readBytes(new FileInputStream((File) entry));
        }
        byte[] bytes = archive.getEntryBytes((ArchiveEntry) entry);
        if (bytes == null) throw new IOException("ERROR_READING_PAGE");
        return bytes;
    }

    public InputStream openPageStream(int page) throws IOException {
        Object entry = entries.get(page);
        if (entry instanceof File) {
            return new FileInputStream((File) entry);
        }
        return new ByteArrayInputStream(readPageBytes(page));
    }

    /** The page decoded at about height pixels high, never upscaled; null when it cannot be read. */
    public Bitmap renderPage(int page, int height) {
        try {
            byte[] bytes = readPageBytes(page);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outHeight / (sample * 2) >= height) sample *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (decoded == null || decoded.getHeight() <= height) return decoded;
            int width = Math.max(1, Math.round(decoded.getWidth() * (height / (float) decoded.getHeight())));
            Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
            if (scaled != decoded) decoded.recycle();
            return scaled;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Adds to pages one PageInfo for each page that starts a new folder of the archive: the
     * chapters of a comic made of folders, titled with the folder's name.
     */
    public void collectPages(pages.PageList pages) {
        String previous = null;
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.get(i);
            String path = entry instanceof File ? ((File) entry).getParent() : ((ArchiveEntry) entry).getName();
            int slash = path == null ? -1 : path.lastIndexOf('/');
            String folder = entry instanceof File ? "" : slash < 0 ? "" : path.substring(0, slash);
            if (!folder.isEmpty() && !folder.equals(previous)) {
                PageInfo info = new PageInfo();
                info.image = i;
                info.bookmark = folder.substring(folder.lastIndexOf('/') + 1);
                pages.add(info);
            }
            previous = folder;
        }
    }

    /** Tells listener when the pages are listed: at once when they already are. */
    public void setCompletionListener(LoadListener listener) {
        if (loaded) {
            listener.onProgress(getPageCount(), getPageCount());
            listener.onLoaded();
        }
    }

    public void close() {
        if (archive != null) archive.close();
        isOpen = false;
    }
}
