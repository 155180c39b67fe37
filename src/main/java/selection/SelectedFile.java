package selection;

/** A file picked in the folder shown. */
public final class SelectedFile {

    public final String name;

    public SelectedFile(String name) {
        this.name = name;
    }
}
