package manager;

import android.content.Context;
import android.os.Environment;

import app.storage.ComicStorage;

import java.io.File;

/** Chooses the storage the file manager works in; the device's storage is the one it has. */
public final class ComicManager {

    public static final String LOCAL = "local";

    public final Context context;
    public ComicStorage storage;

    public ComicManager(Context context) {
        this.context = context;
    }

    public void open() {
        select(LOCAL);
    }

    public void select(String key) {
        storage = new ComicStorage(LOCAL, Environment.getExternalStorageDirectory());
    }

    /** Shows the storage item's folder. */
    public void openItem(app.storage.StorageItem item, ComicStorage storage, String location, Object extra) {
        this.storage = storage != null ? storage : new ComicStorage(LOCAL, new File(item.location));
        this.storage.location = location;
    }

    /** Selects the storage holding the comic at path and shows the comic's folder. */
    public void setComicPath(String path) {
        if (storage == null) open();
        File parent = new File(path).getParentFile();
        if (parent != null) storage.location = parent.getAbsolutePath();
    }
}
