package timeline;

/** A clock whose times need no offset. */
public interface AbsoluteTimeSource extends TimeSource {
}
