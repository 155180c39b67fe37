package app.reader5;

/** Tells a library page that its selection changed. */
public final class SelectionCallback {

    public final LibraryGridFragment fragment;

    public SelectionCallback(LibraryGridFragment fragment) {
        this.fragment = fragment;
    }
}
