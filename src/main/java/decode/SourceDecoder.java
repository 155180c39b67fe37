package decode;

import java.io.IOException;

import resource.DecodedResource;

/** Decodes an image source to the given size. */
public interface SourceDecoder {
    DecodedResource decode(int width, int height, Object source) throws IOException;
}
