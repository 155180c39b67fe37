package callbacks;

/** Hears the reader's offer to pair pages automatically being accepted. */
public interface StateListener {

    void enableDoublePageAutomap();
}
