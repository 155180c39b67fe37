package buffer;

/** One segment of a buffer with the options it was made with. */
public class BufferSegment {
    public BufferOptions options;

    public BufferSegment withOptions(BufferOptions options) {
        BufferSegment segment = copy();
        segment.options = options;
        return segment;
    }

    public BufferSegment copy() {
        BufferSegment segment = new BufferSegment();
        segment.options = options;
        return segment;
    }
}
