package app.storage;

/** A storage the file manager can show: its name and the folder it starts at. */
public final class StorageItem {

    public final String name;
    public final String location;

    public StorageItem(String name, String location) {
        this.name = name;
        this.location = location;
    }
}
