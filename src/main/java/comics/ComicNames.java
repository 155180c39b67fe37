package comics;

import app.naming.FileNameFormatter;

/** The name an older version gives FileNameFormatter, the file name shown as a title. */
public final class ComicNames {

    private ComicNames() {
    }

    public static String clean(String name) {
        return FileNameFormatter.sanitize(name);
    }
}
