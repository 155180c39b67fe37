package buffer;

/** A buffer that a BufferSource hands out and takes back. */
public interface BufferBase {
}
