package archive;

import java.io.IOException;

/**
 * An archive that the native reader could not open. code is the native error code (see
 * ArchiveErrorMessages).
 */
public class ArchiveException extends IOException {

    public final int code;

    public ArchiveException(int code) {
        this(code, "ARCHIVE_ERROR " + code);
    }

    protected ArchiveException(int code, String message) {
        super(message);
        this.code = code;
    }
}
