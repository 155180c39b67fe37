package selection;

/** Hears a file picked to be opened. */
public interface FileSelectionListener {

    void openSelectedFile(SelectedFile file);
}
