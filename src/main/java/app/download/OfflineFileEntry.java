package app.download;

/**
 * A row of offline_files: a remote comic kept in the download cache. Dates are milliseconds.
 */
public final class OfflineFileEntry {
    public int id = -1;
    public int cacheStatus;
    public String fileName;
    public String uniqueFileName;
    public long size;
    public long serverDate;
    public String uri;
    public String serverPath;
    public String path;
}
