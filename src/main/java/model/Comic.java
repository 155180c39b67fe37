package model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A comic file (or folder) as the app opens it: its name, full path, and for files reached
 * through the storage access framework (sourceType 1) its content uri.
 */
public class Comic implements Parcelable {

    public long id = -1;
    public String name;
    public String path;
    public Uri uri;
    /** 0 a file opened by its path, 1 a document opened through its uri. */
    public int sourceType;
    public boolean isDirectory;
    public long size;
    public long modified;
    /** A cover image chosen for this file, or null. */
    public String coverPath;

    public Comic() {
    }

    public static Comic fromFile(File file) {
        Comic comic = new Comic();
        comic.name = file.getName();
        comic.path = file.getAbsolutePath();
        comic.uri = Uri.fromFile(file);
        comic.isDirectory = file.isDirectory();
        comic.size = file.length();
        comic.modified = file.lastModified();
        return comic;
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
        name = in.readString();
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        sourceType = in.readInt();
        isDirectory = in.readInt() != 0;
        size = in.readLong();
        modified = in.readLong();
        coverPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeInt(sourceType);
        dest.writeInt(isDirectory ? 1 : 0);
        dest.writeLong(size);
        dest.writeLong(modified);
        dest.writeString(coverPath);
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
