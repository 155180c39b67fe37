package br.com.telbetix.leitor_manga.comic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A comic of the library: one row of the comics table. path is the folder holding the file and
 * FILENAME its name; thumbnailPath is the cover thumbnail kept on disk.
 */
public class ComicBookData implements Parcelable, Comparable {

    public long id = -1;
    public String FILENAME;
    public String path;
    /** The document uri of a file reached through the storage access framework, or null. */
    public String uriString;
    public long size;
    public long modified;
    public String title;
    public int pageCount;
    /** The page last shown, counted from 1; 0 when never opened. */
    public int currentPage;
    /** The furthest page read. */
    public int maxReadPage;
    public boolean favorite;
    /** 0 unread, 1 reading, 2 read. */
    public int readStatus;
    public String thumbnailPath;
    /** The page shown as cover. */
    public int pageNumber;
    public long addedAt;
    public long updatedAt;
    /** Seconds since the epoch of the last time the comic was opened, 0 if never. */
    public long lastRead;
    /** From the comic's ComicInfo.xml, or null. */
    public String series;
    public String author;
    public String summary;
    /** The comic's ComicInfo.xml when it has been read, or null; not stored. */
    public model.ComicEditEntry metadata;
    /** The file's extension, as "cbz"; not stored. */
    public String format = "";
    /** The year from the comic's ComicInfo.xml, 0 when unknown; not stored. */
    public int year;
    /** Selected in the library's selection mode; not stored. */
    public boolean checked;

    public ComicBookData() {
    }

    public final String getFilePath() {
        return path + "/" + FILENAME;
    }

    public final java.io.File getFile() {
        return new java.io.File(getFilePath());
    }

    /** Copies every stored value of other into this object. */
    public final void update(ComicBookData other) {
        id = other.id;
        FILENAME = other.FILENAME;
        path = other.path;
        uriString = other.uriString;
        size = other.size;
        modified = other.modified;
        title = other.title;
        pageCount = other.pageCount;
        currentPage = other.currentPage;
        maxReadPage = other.maxReadPage;
        favorite = other.favorite;
        readStatus = other.readStatus;
        thumbnailPath = other.thumbnailPath;
        pageNumber = other.pageNumber;
        addedAt = other.addedAt;
        updatedAt = other.updatedAt;
        lastRead = other.lastRead;
        series = other.series;
        author = other.author;
        summary = other.summary;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ComicBookData)) return false;
        ComicBookData other = (ComicBookData) o;
        return Objects.equals(path, other.path) && Objects.equals(FILENAME, other.FILENAME);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, FILENAME);
    }

    @Override
    public int compareTo(Object o) {
        return getFilePath().compareTo(((ComicBookData) o).getFilePath());
    }

    protected ComicBookData(Parcel in) {
        id = in.readLong();
        FILENAME = in.readString();
        path = in.readString();
        uriString = in.readString();
        size = in.readLong();
        modified = in.readLong();
        title = in.readString();
        pageCount = in.readInt();
        currentPage = in.readInt();
        maxReadPage = in.readInt();
        favorite = in.readInt() != 0;
        readStatus = in.readInt();
        thumbnailPath = in.readString();
        pageNumber = in.readInt();
        addedAt = in.readLong();
        updatedAt = in.readLong();
        lastRead = in.readLong();
        series = in.readString();
        author = in.readString();
        summary = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(FILENAME);
        dest.writeString(path);
        dest.writeString(uriString);
        dest.writeLong(size);
        dest.writeLong(modified);
        dest.writeString(title);
        dest.writeInt(pageCount);
        dest.writeInt(currentPage);
        dest.writeInt(maxReadPage);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(readStatus);
        dest.writeString(thumbnailPath);
        dest.writeInt(pageNumber);
        dest.writeLong(addedAt);
        dest.writeLong(updatedAt);
        dest.writeLong(lastRead);
        dest.writeString(series);
        dest.writeString(author);
        dest.writeString(summary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComicBookData> CREATOR = new Creator<ComicBookData>() {
        @Override
        public ComicBookData createFromParcel(Parcel in) {
            return new ComicBookData(in);
        }

        @Override
        public ComicBookData[] newArray(int size) {
            return new ComicBookData[size];
        }
    };
}
