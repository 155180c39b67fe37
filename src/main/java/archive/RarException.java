package archive;

/** A RAR archive that the native reader could not open. */
public class RarException extends ArchiveException {

    public RarException(int code) {
        super(code, "ERROR_RAR");
    }
}
