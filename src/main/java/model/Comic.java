package model;

import android.net.Uri;
import android.os.Parcel;

import java.io.File;

/**
 * A comic file (or folder) as the app opens it: its name, full path, and for files reached
 * through the storage access framework (sourceType 1) its content uri.
 */
public class Comic extends files.FileHeader {

    public long id = -1;
    public Uri uri;
    /** 0 a file opened by its path, 1 a document opened through its uri. */
    public int sourceType;
    /** The page to open on, counted from 1; 0 for the first. */
    public int lastPage;
    public boolean isDirectory;
    public long size;
    public long modified;
    /** A cover image chosen for this file, or null. */
    public String coverPath;
    /** Marked as a favourite in the file manager. */
    public boolean favorite;

    public Comic() {
    }

    public static Comic fromFile(File file) {
        Comic comic = new Comic();
        comic.setName(file.getName());
        comic.path = file.getAbsolutePath();
        comic.uri = Uri.fromFile(file);
        comic.isDirectory = file.isDirectory();
        comic.size = file.length();
        comic.modified = file.lastModified();
        return comic;
    }

    /** The header of a library comic: by its path, or by its document uri when it has one. */
    public static Comic createHeader(br.com.telbetix.leitor_manga.comic.ComicBookData book) {
        Comic comic = new Comic();
        comic.id = book.id;
        comic.setName(book.FILENAME);
        comic.path = book.getFilePath();
        comic.uri = book.uriString != null ? Uri.parse(book.uriString) : Uri.fromFile(new File(comic.path));
        comic.sourceType = book.uriString != null ? 1 : 0;
        if (comic.sourceType == 1) comic.source = "content";
        comic.size = book.size;
        comic.modified = book.modified;
        comic.coverPath = book.thumbnailPath;
        comic.favorite = book.favorite;
        return comic;
    }

    /** The storage that holds the file (see ComicManager). */
    public final String getKey() {
        return manager.ComicManager.LOCAL;
    }

    public final File getFile() {
        return new File(path);
    }

    /** Takes every value of other. */
    public final void copyFrom(Comic other) {
        id = other.id;
        setName(other.name);
        source = other.source;
        path = other.path;
        uri = other.uri;
        sourceType = other.sourceType;
        isDirectory = other.isDirectory;
        size = other.size;
        modified = other.modified;
        coverPath = other.coverPath;
        favorite = other.favorite;
    }

    /** The folder holding this file: "/sd/manga/a.cbz" gives "/sd/manga". */
    public final String getFolder() {
        int sep = path.lastIndexOf('/');
        return sep == -1 ? path : path.substring(0, sep);
    }

    public final String getFilePath() {
        return path;
    }

    protected Comic(Parcel in) {
        id = in.readLong();
        setName(in.readString());
        source = in.readString();
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        sourceType = in.readInt();
        isDirectory = in.readInt() != 0;
        size = in.readLong();
        modified = in.readLong();
        coverPath = in.readString();
        favorite = in.readInt() != 0;
        lastPage = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(source);
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeInt(sourceType);
        dest.writeInt(isDirectory ? 1 : 0);
        dest.writeLong(size);
        dest.writeLong(modified);
        dest.writeString(coverPath);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(lastPage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Comic> CREATOR = new Creator<Comic>() {
        @Override
        public Comic createFromParcel(Parcel in) {
            return new Comic(in);
        }

        @Override
        public Comic[] newArray(int size) {
            return new Comic[size];
        }
    };
}
