package source;

/** A folder picked in the folder browser. */
public final class FolderEntry {

    public final String name;
    public final String path;

    public FolderEntry(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
