package browser;

/** A folder of a folder path bar. */
public final class BrowserItem {

    public final String path;

    public BrowserItem(String path) {
        this.path = path;
    }
}
