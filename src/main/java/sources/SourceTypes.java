package sources;

/**
 * The kind of place a file header's source names: 0 this device's storage, which the reader reads
 * in place; 4 a document reached only through its content uri, which it reads from a copy.
 */
public final class SourceTypes {

    private SourceTypes() {
    }

    public static int getType(String source) {
        return "content".equals(source) ? 4 : 0;
    }
}
