package loader;

import source.FolderEntry;

/** Hears the folder browser: a folder picked, or the picking given up. */
public interface Listener {

    void addFolder(FolderEntry folder);

    void onCancel();
}
