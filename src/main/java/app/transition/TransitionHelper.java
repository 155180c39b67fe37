package app.transition;

/**
 * Who a file copy for the reader (kind 29) belongs to: target is the ViewerActivity that reads it
 * once it is copied.
 */
public final class TransitionHelper {

    public final int kind;
    public final Object target;

    public TransitionHelper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
