package app.options;

import java.io.IOException;
import java.io.InputStream;

/** Supplies the image bytes of a thumbnail request that is decoded from a stream. */
public interface LoadSettings {

    InputStream openStream() throws IOException;
}
