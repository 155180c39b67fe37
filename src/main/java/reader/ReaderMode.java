package reader;

/** The name that readers of other versions give the reader's mode; app.viewer.ReaderMode is it. */
public interface ReaderMode {
}
