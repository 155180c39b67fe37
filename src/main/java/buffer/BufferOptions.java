package buffer;

/** How the segments of a buffer are set up. */
public class BufferOptions {
}
