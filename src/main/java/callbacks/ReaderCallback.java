package callbacks;

/** Asked to close the reader's options. */
public interface ReaderCallback {

    void hideControls();
}
