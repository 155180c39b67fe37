package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.chapter.ChapterEntry;
import app.download.OfflineFileEntry;
import app.library.LibraryFolder;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.util.ArrayList;
import java.util.List;

import model.ComicCollection;

/**
 * The library database: the comics found in the library folders, the names the user excluded
 * from the library, bookmarks, collections and the download cache.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public static final String NAME = "library.db";
    private static DatabaseHelper instance;

    public final SQLiteDatabase database;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, 1);
        this.database = getWritableDatabase();
    }

    public static synchronized DatabaseHelper get(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE comics (_id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT NOT NULL, "
                + "path TEXT NOT NULL, uri TEXT, size INTEGER, modified INTEGER, title TEXT, "
                + "page_count INTEGER DEFAULT 0, current_page INTEGER DEFAULT 0, max_read_page INTEGER DEFAULT 0, favorite INTEGER DEFAULT 0, "
                + "read_status INTEGER DEFAULT 0, thumbnail TEXT, cover_page INTEGER DEFAULT 0, "
                + "added_at INTEGER, updated_at INTEGER, last_read INTEGER DEFAULT 0, series TEXT, author TEXT, "
                + "summary TEXT, UNIQUE(path, filename))");
        db.execSQL("CREATE TABLE excluded_comics (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT)");
        db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, comic_id INTEGER NOT NULL, "
                + "page INTEGER NOT NULL, created INTEGER, position INTEGER DEFAULT -1)");
        db.execSQL("CREATE TABLE collection (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE, "
                + "description TEXT, tag_filter TEXT)");
        db.execSQL("CREATE TABLE collection_books (_id INTEGER PRIMARY KEY AUTOINCREMENT, collection_id INTEGER NOT NULL, "
                + "comic_id INTEGER NOT NULL, UNIQUE(collection_id, comic_id))");
        db.execSQL("CREATE TABLE offline_files (_id INTEGER PRIMARY KEY AUTOINCREMENT, cache_status INTEGER, filename TEXT, "
                + "unique_filename TEXT, size INTEGER, server_date INTEGER, dl_date INTEGER, uri TEXT, server_path TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static final String[] ORDERS = {
            "filename COLLATE NOCASE", "added_at DESC", "last_read DESC", "size DESC", "title COLLATE NOCASE"};

    /**
     * The comics of the visible library folders. Without scanSubfolders only files directly in a
     * folder count; PDF files only with showPdf. sorting picks the order (see ORDERS).
     */
    public ArrayList queryComics(boolean scanSubfolders, boolean showPdf, List folders, int sorting) {
        StringBuilder where = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        for (Object item : folders) {
            LibraryFolder folder = (LibraryFolder) item;
            if (folder.hidden) continue;
            where.append(where.length() == 0 ? "(" : " OR ").append("path = ?");
            args.add(folder.path);
            if (scanSubfolders) {
                where.append(" OR path LIKE ? ESCAPE '\\'");
                args.add(folder.path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%");
            }
        }
        if (where.length() == 0) return new ArrayList();
        where.append(")");
        if (!showPdf) where.append(" AND filename NOT LIKE '%.pdf'");
        String order = ORDERS[sorting >= 0 && sorting < ORDERS.length ? sorting : 0];
        return read(database.query("comics", null, where.toString(), args.toArray(new String[0]), null, null, order));
    }

    /** Every comic of the library, the last read first (the history lists them so). */
    public ArrayList getAllComics() {
        return read(database.query("comics", null, null, null, null, null, "last_read DESC, filename COLLATE NOCASE"));
    }

    public ComicBookData findByPath(String filePath) {
        int sep = filePath.lastIndexOf('/');
        ArrayList found = read(database.query("comics", null, "path = ? AND filename = ?",
                new String[]{filePath.substring(0, Math.max(sep, 0)), filePath.substring(sep + 1)}, null, null, null));
        return found.isEmpty() ? null : (ComicBookData) found.get(0);
    }

    /** Inserts the comic, or updates the stored row of the same file; sets comic.id. */
    public void saveComic(ComicBookData comic) {
        ContentValues values = new ContentValues();
        values.put("filename", comic.FILENAME);
        values.put("path", comic.path);
        values.put("uri", comic.uriString);
        values.put("size", comic.size);
        values.put("modified", comic.modified);
        values.put("title", comic.title);
        values.put("page_count", comic.pageCount);
        values.put("current_page", comic.currentPage);
        values.put("max_read_page", comic.maxReadPage);
        values.put("favorite", comic.favorite ? 1 : 0);
        values.put("read_status", comic.readStatus);
        values.put("thumbnail", comic.thumbnailPath);
        values.put("cover_page", comic.pageNumber);
        values.put("added_at", comic.addedAt);
        values.put("updated_at", comic.updatedAt);
        values.put("last_read", comic.lastRead);
        values.put("series", comic.series);
        values.put("author", comic.author);
        values.put("summary", comic.summary);
        int updated = database.update("comics", values, "path = ? AND filename = ?", new String[]{comic.path, comic.FILENAME});
        if (updated == 0) {
            comic.id = database.insert("comics", null, values);
        } else if (comic.id < 0) {
            ComicBookData stored = findByPath(comic.getFilePath());
            comic.id = stored == null ? -1 : stored.id;
        }
    }

    public void deleteComic(ComicBookData comic) {
        database.delete("comics", "_id = ?", new String[]{String.valueOf(comic.id)});
    }

    /** The file names excluded from the library. */
    public ArrayList getBlacklist() {
        ArrayList names = new ArrayList();
        try (Cursor cursor = database.query("excluded_comics", new String[]{"name"}, null, null, null, null, "name")) {
            while (cursor.moveToNext()) names.add(cursor.getString(0));
        }
        return names;
    }

    public boolean isBookmarked(ComicBookData comic, int page) {
        try (Cursor cursor = database.query("bookmarks", new String[]{"_id"}, "comic_id = ? AND page = ?",
                new String[]{String.valueOf(comic.id), String.valueOf(page)}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /** Marks the page, or unmarks it when it was marked; true when it is marked now. */
    public boolean toggleBookmark(ComicBookData comic, int page) {
        String[] args = {String.valueOf(comic.id), String.valueOf(page)};
        if (database.delete("bookmarks", "comic_id = ? AND page = ?", args) > 0) return false;
        ContentValues values = new ContentValues();
        values.put("comic_id", comic.id);
        values.put("page", page);
        values.put("created", System.currentTimeMillis() / 1000L);
        database.insert("bookmarks", null, values);
        return true;
    }

    /** The comic's bookmarks, in the order they were set. */
    public ArrayList getBookmarks(ComicBookData comic) {
        ArrayList bookmarks = new ArrayList();
        try (Cursor cursor = database.query("bookmarks", new String[]{"_id", "page", "created", "position"}, "comic_id = ?",
                new String[]{String.valueOf(comic.id)}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                ChapterEntry entry = new ChapterEntry();
                entry.id = cursor.getLong(0);
                entry.page = cursor.getInt(1);
                entry.created = cursor.getLong(2);
                entry.position = cursor.getInt(3);
                bookmarks.add(entry);
            }
        }
        return bookmarks;
    }

    /** Keeps the order the user gave the bookmarks. */
    public void saveBookmarkOrder(ArrayList bookmarks) {
        for (int i = 0; i < bookmarks.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("position", i);
            database.update("bookmarks", values, "_id = ?", new String[]{String.valueOf(((ChapterEntry) bookmarks.get(i)).id)});
        }
    }

    /** The user's collections, by name. */
    public ArrayList getCollections() {
        ArrayList collections = new ArrayList();
        try (Cursor cursor = database.query("collection", new String[]{"_id", "name", "description", "tag_filter"},
                null, null, null, null, "name COLLATE NOCASE")) {
            while (cursor.moveToNext()) {
                ComicCollection collection = new ComicCollection();
                collection.id = cursor.getLong(0);
                collection.name = cursor.getString(1);
                collection.description = cursor.getString(2);
                collection.tagFilter = cursor.getString(3);
                collections.add(collection);
            }
        }
        return collections;
    }

    /** The ids of the collections that hold the comic. */
    public ArrayList getCollectionIds(long comicId) {
        ArrayList ids = new ArrayList();
        try (Cursor cursor = database.query("collection_books", new String[]{"collection_id"}, "comic_id = ?",
                new String[]{String.valueOf(comicId)}, null, null, null)) {
            while (cursor.moveToNext()) ids.add(cursor.getLong(0));
        }
        return ids;
    }

    /** Puts the comic in the collection, or takes it out. */
    public void setInCollection(long collectionId, long comicId, boolean inCollection) {
        String[] args = {String.valueOf(collectionId), String.valueOf(comicId)};
        if (inCollection) {
            ContentValues values = new ContentValues();
            values.put("collection_id", collectionId);
            values.put("comic_id", comicId);
            database.insertWithOnConflict("collection_books", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            database.delete("collection_books", "collection_id = ? AND comic_id = ?", args);
        }
    }

    /** The files kept in the download cache. */
    public ArrayList getOfflineFiles() {
        ArrayList files = new ArrayList();
        try (Cursor cursor = database.query("offline_files", null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                OfflineFileEntry entry = new OfflineFileEntry();
                entry.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                entry.cacheStatus = cursor.getInt(cursor.getColumnIndexOrThrow("cache_status"));
                entry.fileName = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
                entry.uniqueFileName = cursor.getString(cursor.getColumnIndexOrThrow("unique_filename"));
                entry.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
                entry.serverDate = cursor.getLong(cursor.getColumnIndexOrThrow("server_date")) * 1000;
                entry.uri = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
                entry.serverPath = cursor.getString(cursor.getColumnIndexOrThrow("server_path"));
                entry.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                files.add(entry);
            }
        }
        return files;
    }

    private static ArrayList read(Cursor cursor) {
        ArrayList comics = new ArrayList();
        try (cursor) {
            while (cursor.moveToNext()) {
                ComicBookData comic = new ComicBookData();
                comic.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                comic.FILENAME = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
                comic.format = comic.FILENAME.substring(comic.FILENAME.lastIndexOf('.') + 1);
                comic.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                comic.uriString = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
                comic.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
                comic.modified = cursor.getLong(cursor.getColumnIndexOrThrow("modified"));
                comic.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                comic.pageCount = cursor.getInt(cursor.getColumnIndexOrThrow("page_count"));
                comic.currentPage = cursor.getInt(cursor.getColumnIndexOrThrow("current_page"));
                comic.maxReadPage = cursor.getInt(cursor.getColumnIndexOrThrow("max_read_page"));
                comic.favorite = cursor.getInt(cursor.getColumnIndexOrThrow("favorite")) != 0;
                comic.readStatus = cursor.getInt(cursor.getColumnIndexOrThrow("read_status"));
                comic.thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail"));
                comic.pageNumber = cursor.getInt(cursor.getColumnIndexOrThrow("cover_page"));
                comic.addedAt = cursor.getLong(cursor.getColumnIndexOrThrow("added_at"));
                comic.updatedAt = cursor.getLong(cursor.getColumnIndexOrThrow("updated_at"));
                comic.lastRead = cursor.getLong(cursor.getColumnIndexOrThrow("last_read"));
                comic.series = cursor.getString(cursor.getColumnIndexOrThrow("series"));
                comic.author = cursor.getString(cursor.getColumnIndexOrThrow("author"));
                comic.summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
                comics.add(comic);
            }
        }
        return comics;
    }

    /** The id of the collection called name, or -1 when there is none. */
    public int getIdByName(String name) {
        try (Cursor cursor = database.query("collection", new String[]{"_id"}, "name = ?", new String[]{name}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /** Adds a collection from its name, description and tag filter; returns its id. */
    public long insert(String[] values) {
        ContentValues row = new ContentValues();
        row.put("name", values[0]);
        row.put("description", values[1]);
        row.put("tag_filter", values[2]);
        return database.insert("collection", null, row);
    }
}
