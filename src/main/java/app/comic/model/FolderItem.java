package app.comic.model;

import java.util.Objects;

/** A folder of the library grid: its path, name and the number of comics directly in it. */
public final class FolderItem implements LibraryItem {

    public long id;
    public String name;
    public String path;
    public int count;

    @Override
    public int getType() {
        return TYPE_FOLDER;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FolderItem && Objects.equals(path, ((FolderItem) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
