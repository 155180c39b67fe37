package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user collection of comics: a row of the collection table. tagFilter holds the "#tag" words
 * that also place comics in it.
 */
public final class ComicCollection implements Parcelable {
    public long id = -1;
    public String name;
    public String description;
    public String tagFilter;

    public ComicCollection() {
    }

    private ComicCollection(Parcel in) {
        id = in.readLong();
        name = in.readString();
        description = in.readString();
        tagFilter = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        out.writeString(description);
        out.writeString(tagFilter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComicCollection> CREATOR = new Creator<ComicCollection>() {
        @Override
        public ComicCollection createFromParcel(Parcel in) {
            return new ComicCollection(in);
        }

        @Override
        public ComicCollection[] newArray(int size) {
            return new ComicCollection[size];
        }
    };
}
