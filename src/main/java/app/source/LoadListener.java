package app.source;

/** Hears a comic being loaded: progress as pages done of the total, then the end. */
public interface LoadListener {

    void onProgress(int total, int progress);

    void onLoaded();

    /** A line telling what the load is doing; busy while it goes on. */
    default void onStatus(String status, boolean busy, boolean determinate) {
    }
}
