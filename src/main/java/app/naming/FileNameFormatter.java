package app.naming;

/** A file name made fit to show as a title: underscores as spaces, no spaces around it. */
public final class FileNameFormatter {

    private FileNameFormatter() {
    }

    public static String sanitize(String name) {
        return name == null ? null : name.replace('_', ' ').trim();
    }
}
