package app.source;

/** Hears a comic being loaded: progress as pages done of the total, then the end. */
public interface LoadListener {

    void onProgress(int total, int progress);

    void onLoaded();
}
