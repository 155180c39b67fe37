package comics;

import android.os.Parcel;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

/** The name an older version gives ComicBookData, a comic of the library, in its "comic_data" extra. */
public class ComicData extends ComicBookData {

    public ComicData() {
    }

    protected ComicData(Parcel in) {
        super(in);
    }

    public static final Creator<ComicData> CREATOR = new Creator<ComicData>() {
        @Override
        public ComicData createFromParcel(Parcel in) {
            return new ComicData(in);
        }

        @Override
        public ComicData[] newArray(int size) {
            return new ComicData[size];
        }
    };
}
