package app.reader5;

/** The library list to refresh when the folder manager closes (mode 4 from its menu). */
public final class FolderDismissCallback {

    public final LibraryFragment fragment;
    public final int mode;

    public FolderDismissCallback(LibraryFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }
}
