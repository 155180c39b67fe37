package br.com.telbetix.leitor_manga.comic.archive_manager;

/** Receives the entries of an archive unpacked in one pass. */
public interface ArchiveUnpackCallback {

    void onUnpackToByte(String filename, byte[] data);

    void onProgress(String filename, int progress);

    void onSucceed();

    void onError(String message);

    void onGetFileNum(int count);
}
