package timeline;

/** A clock that times are read from. */
public interface TimeSource {
}
