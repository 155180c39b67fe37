package export;

/** Pages could not be exported. */
public class ExportException extends Exception {

    public ExportException(String message) {
        super(message);
    }
}
