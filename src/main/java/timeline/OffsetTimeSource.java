package timeline;

/** A clock shifted by a fixed offset from another. */
public class OffsetTimeSource implements TimeSource {
    public final long offset;
    public final TimeSource source;

    public OffsetTimeSource(long offset, TimeSource source) {
        this.offset = offset;
        this.source = source;
    }
}
