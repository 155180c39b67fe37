package archive;

/** A 7z archive that the native reader could not open. */
public class SevenZipException extends ArchiveException {

    public SevenZipException(int code) {
        super(code, "ERROR_7Z");
    }
}
