package timeline;

/** Tells how far a clock is off. */
public interface OffsetProvider {
    long getOffset();
}
