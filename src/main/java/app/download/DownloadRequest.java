package app.download;

/**
 * A comic kept for reading offline: the cache entry being filled, whether it is stored once done
 * (persist), and who hears the download.
 */
public final class DownloadRequest {

    public DownloadListener listener;
    public OfflineFileEntry entry;
    public boolean persist;
    public boolean finished;

    public DownloadRequest(OfflineFileEntry entry, boolean persist, DownloadListener listener) {
        this.entry = entry;
        this.persist = persist;
        this.listener = listener;
    }

    public void finishRequest() {
        finished = true;
    }
}
