package fetch;

import com.bumptech.glide.Priority;

import java.io.IOException;

/** One source of an image's data: loadData opens it, cleanup releases it, cancel stops it. */
public interface StreamFetcher {
    Object loadData(Priority priority) throws IOException;

    String getId();

    void cleanup();

    void cancel();
}
