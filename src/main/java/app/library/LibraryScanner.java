package app.library;

import android.content.SharedPreferences;

import app.source.ImageSource;
import app.storage.LoadingHolder;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;

import database.DatabaseHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilderFactory;

import loader.FileInfoLoader;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Brings the library database in line with the library folders: comic files found there are
 * added (with their page count and ComicInfo.xml title, series, writer and summary), changed
 * files are read again, and rows of files that are gone are removed. Names the user excluded are
 * skipped. A file that cannot be read is still listed, with no pages.
 */
public final class LibraryScanner {

    private static final String[] EXTENSIONS = {".cbz", ".zip", ".cbr", ".rar", ".cb7", ".7z", ".cbt", ".tar", ".pdf"};

    private LibraryScanner() {
    }

    public static boolean isComicFile(String name) {
        String lower = name.toLowerCase();
        for (String extension : EXTENSIONS) {
            if (lower.endsWith(extension)) return true;
        }
        return false;
    }

    public static synchronized void scan() {
        KuroReaderApp app = KuroReaderApp.getInstance();
        DatabaseHelper db = app.library;
        SharedPreferences preferences = app.preferences.sharedPreferences;
        boolean subfolders = preferences.getBoolean("scan_subfolders", true);
        HashSet<String> excluded = new HashSet<>(db.getBlacklist());
        HashMap<String, ComicBookData> stored = new HashMap<>();
        for (Object item : db.getAllComics()) {
            ComicBookData comic = (ComicBookData) item;
            stored.put(comic.getFilePath(), comic);
        }
        ArrayList<File> files = new ArrayList<>();
        for (Object item : LoadingHolder.loadFolders()) {
            collect(new File(((LibraryFolder) item).path), subfolders, files);
        }
        HashSet<String> found = new HashSet<>();
        long now = System.currentTimeMillis() / 1000L;
        for (File file : files) {
            if (excluded.contains(file.getName())) continue;
            String path = file.getAbsolutePath();
            if (!found.add(path)) continue;
            ComicBookData comic = stored.get(path);
            if (comic != null && comic.size == file.length() && comic.modified == file.lastModified()) continue;
            if (comic == null) {
                comic = new ComicBookData();
                comic.FILENAME = file.getName();
                comic.path = file.getParent();
                comic.addedAt = now;
            }
            comic.size = file.length();
            comic.modified = file.lastModified();
            comic.updatedAt = now;
            comic.thumbnailPath = Utils.getThumbnailFile(path).getAbsolutePath();
            new File(comic.thumbnailPath).delete();
            readInfo(comic, path);
            db.saveComic(comic);
        }
        for (ComicBookData comic : stored.values()) {
            if (!found.contains(comic.getFilePath())) {
                db.deleteComic(comic);
            }
        }
    }

    private static void collect(File folder, boolean subfolders, ArrayList<File> files) {
        File[] children = folder.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                if (subfolders && !child.getName().startsWith(".")) collect(child, true, files);
            } else if (isComicFile(child.getName())) {
                files.add(child);
            }
        }
    }

    private static void readInfo(ComicBookData comic, String path) {
        ImageSource source = null;
        try {
            source = FileInfoLoader.openPath(KuroReaderApp.getInstance().getApplicationContext(), path);
            comic.pageCount = source.getPageCount();
            if (source.comicInfo != null) {
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(source.comicInfo));
                comic.title = text(document, "Title");
                comic.series = text(document, "Series");
                comic.author = text(document, "Writer");
                comic.summary = text(document, "Summary");
            }
        } catch (Exception e) {
            comic.pageCount = 0;
        } finally {
            if (source != null) source.close();
        }
    }

    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        if (nodes.getLength() == 0) return null;
        String value = nodes.item(0).getTextContent().trim();
        return value.isEmpty() ? null : value;
    }
}
