package entries;

/** A file of a comic whose copy kept by the app no longer matches the original. */
public final class Entry {

    public final String path;

    public Entry(String path) {
        this.path = path;
    }
}
