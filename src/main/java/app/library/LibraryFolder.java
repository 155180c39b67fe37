package app.library;

import java.util.List;
import java.util.Objects;

/**
 * A folder of the library. A hidden folder stays in the list but its comics are not shown.
 * Folders are equal when their paths are.
 */
public final class LibraryFolder {

    public String path;
    public boolean hidden;

    public LibraryFolder(String path, boolean hidden) {
        this.path = path;
        this.hidden = hidden;
    }

    /** True when both lists hold the same folders, hidden flags included, in the same order. */
    public static boolean sameFolders(List first, List second) {
        if (first == null || second == null) return first == second;
        if (first.size() != second.size()) return false;
        for (int i = 0; i < first.size(); i++) {
            LibraryFolder a = (LibraryFolder) first.get(i);
            LibraryFolder b = (LibraryFolder) second.get(i);
            if (!a.equals(b) || a.hidden != b.hidden) return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LibraryFolder && Objects.equals(path, ((LibraryFolder) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
