package media;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/** An image's data as a stream, a file descriptor, or both. */
public class StreamPair {
    public final InputStream stream;
    public final ParcelFileDescriptor descriptor;

    public StreamPair(InputStream stream, ParcelFileDescriptor descriptor) {
        this.stream = stream;
        this.descriptor = descriptor;
    }
}
