package app.download;

/** Hears a download of the offline cache: progress in percent, errors, status text, the end. */
public interface DownloadListener {

    void onProgress(int percent);

    void onError(int messageRes);

    void onMessage(String message);

    void showLoading();

    void finishRequest();
}
