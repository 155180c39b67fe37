package browser;

/** Hears a folder chosen in a folder path bar. */
public interface ActionCallback {

    void onItemSelected(BrowserItem item);
}
