package app.language;

/** A language a comic can be in: its name (a string resource) and its ISO code. */
public final class ImageResultEntry {

    public final int name;
    public final String code;

    public ImageResultEntry(int name, String code) {
        this.name = name;
        this.code = code;
    }
}
