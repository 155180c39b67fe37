package buffer;

/** A buffer of segments and their copies, valid for one version; pending counts its waiting uses. */
public class CachedBuffer implements BufferBase {
    public int version;
    public int pending;
    public BufferSegment head;
    public BufferSegment[] segments;
    public BufferSegment[] copies;
}
