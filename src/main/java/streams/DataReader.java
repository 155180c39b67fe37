package streams;

import java.io.DataInputStream;
import java.io.InputStream;

/** Reads binary values from a stream. */
public class DataReader extends DataInputStream {
    public DataReader(InputStream in) {
        super(in);
    }
}
