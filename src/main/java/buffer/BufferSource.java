package buffer;

/** Hands out a buffer, reusing the given one when it is still current. */
public interface BufferSource {
    BufferBase obtain(BufferBase bufferBase);
}
