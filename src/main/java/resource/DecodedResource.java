package resource;

/** A decoded image that a SourceDecoder hands back. */
public interface DecodedResource {
}
