package protocol;

/** A protocol version that a network client may speak. */
public interface Dialect {
}
