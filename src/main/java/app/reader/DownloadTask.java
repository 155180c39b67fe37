/*
 * Runs one file download on a background thread and routes its progress, status, errors and
 * completion to the owner that created it. sourceType records that owner: 0 for
 * ModularReaderActivity, 1 for a DownloadRequest and 2 for ViewerActivity. Every report method
 * switches on sourceType and casts owner back to that type. Activity owners get updates posted to
 * their UI thread through small runnables, while a DownloadRequest's listener is called directly
 * on the calling thread. Each constructor starts its thread before returning, and updateSpeed
 * keeps lastUpdate and smoothedSpeed between calls.
 */
package app.reader;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import app.backup.ViewerProgressRunnable;
import app.backup.ViewerRefreshRunnable;
import model.Comic;
import database.DatabaseHelper;
import app.download.DownloadListener;
import app.download.DownloadRequest;
import app.download.OfflineFileEntry;
import app.ui.DelayedRunnable;
import app.ui.util.DownloadRunnable;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;

public final class DownloadTask {
    /**
     * Set once by the constructor; where a switch uses default, any value other than those listed
     * is treated as the viewer owner.
     */
    public final int sourceType;
    /**
     * Only the comic paths with comic.sourceType 3 or 4 assign this; every other path leaves it
     * null.
     */
    public File file;
    public final Object owner;
    public boolean cancelled = false;
    /**
     * Time of the last status refresh in milliseconds; 0 means no refresh has happened yet, which
     * makes updateSpeed report at once.
     */
    public long lastUpdate = 0;
    /**
     * Running average kept by updateSpeed; the first call leaves it at 0, so the first averaging
     * starts from 0.
     */
    public double smoothedSpeed = 0;

    /**
     * comic.sourceType picks the fetch path. Values 3 and 4 point file at the comic's path, show
     * loading and start a DownloadRunnable with different argument orders; 5 and any other value
     * download comic.uri through startDownload.
     */
    public DownloadTask(DownloadRequest owner, Context context, Comic comic, String targetPath, String mimeType) {
        sourceType = 1;
        this.owner = owner;
        cancelled = false;
        lastUpdate = 0;
        smoothedSpeed = 0;

        int role = comic.sourceType;
        if (role == 3) {
            this.file = Utils.toFile(comic.getFilePath());
            showLoading();
            new Thread(new DownloadRunnable(this, targetPath, comic, mimeType, context, 0)).start();
            return;
        } else if (role == 4) {
            this.file = Utils.toFile(comic.getFilePath());
            showLoading();
            new Thread(new DownloadRunnable(this, comic, targetPath, context, mimeType)).start();
        } else if (role == 5) {
            startDownload(context, comic.uri, targetPath, mimeType);
            return;
        } else startDownload(context, comic.uri, targetPath, mimeType);
    }

    /**
     * For the reader owner, the download of fileUri starts right away, with no file set.
     */
    public DownloadTask(ModularReaderActivity activity, ModularReaderActivity context, Uri fileUri, String nickname, String extension) {
        sourceType = 0;
        this.owner = activity;
        cancelled = false;
        lastUpdate = 0;
        smoothedSpeed = 0;
        startDownload(context, fileUri, nickname, extension);
    }

    public DownloadTask(ViewerActivity activity, ViewerActivity context, Uri fileUri, String nickname, String extension) {
        sourceType = 2;
        this.owner = activity;
        cancelled = false;
        lastUpdate = 0;
        smoothedSpeed = 0;
        startDownload(context, fileUri, nickname, extension);
    }

    /**
     * Sends progress to the reader's progress bar through ReaderUiRunnable kind 1. For a request
     * owner, it calls the listener's onProgress only if a listener is set; otherwise it posts to
     * the viewer.
     */
    public final void reportProgress(int message) {
        switch (sourceType) {
            case 0:
                ModularReaderActivity mActivity = (ModularReaderActivity) owner;
                mActivity.runOnUiThread(new ReaderUiRunnable(mActivity, message, 1));
                break;
            case 1:
                DownloadListener mListener = ((DownloadRequest) owner).listener;
                if (mListener != null) mListener.onProgress(message);
                break;
            default:
                ViewerActivity vActivity = (ViewerActivity) owner;
                vActivity.runOnUiThread(new ViewerProgressRunnable(vActivity, message, 0));
                break;
        }
    }

    // Averages the speed and refreshes the status text at most once a second
    public final void updateSpeed(double bytesPerSec, int remainingBytes) {
        try {
            // The first call only stamps the time and shows the raw speed, with no time estimate.
            if (lastUpdate == 0) {
                lastUpdate = System.currentTimeMillis();
                notifyStatus(Utils.formatSpeed(bytesPerSec));
            } else if (System.currentTimeMillis() - lastUpdate > 1000) {
                // Each refresh averages the old value with the new sample; for example, 0 and
                // 100,000 give 50,000, then 50,000 and 100,000 give 75,000.
                smoothedSpeed = (smoothedSpeed + bytesPerSec) / 2.0;
                lastUpdate = System.currentTimeMillis();
                String speedStr = Utils.formatSpeed(smoothedSpeed);
                // Remaining bytes over bytes per second. For example, 2,048,000 bytes at 102,400
                // gives 20 seconds. If smoothedSpeed is 0, the division is infinite and Math.round
                // yields Long.MAX_VALUE.
                long secondsLeft = Math.round(remainingBytes / smoothedSpeed);
                notifyStatus(String.format(KuroReaderApp.getInstance().getApplicationContext().getString(R.string.downloading_file_remaining), speedStr, "" + secondsLeft));
            } else {
                // Between refreshes each sample is still averaged in, so several averaging steps
                // can happen within one second.
                smoothedSpeed = (smoothedSpeed + bytesPerSec) / 2.0;
            }
        } catch (Exception e) {
            // Any exception is printed and that update is dropped, even if lastUpdate has already
            // moved forward.
            e.printStackTrace();
        }
    }

    public final void onStartStub() {
    }

    /**
     * Error counterpart of reportProgress: the reader gets an error dialog through
     * ReaderUiRunnable kind 0, a request listener gets onError, and the viewer gets
     * ViewerProgressRunnable kind 1.
     */
    public final void reportError(int message) {
        switch (sourceType) {
            case 0:
                ModularReaderActivity mActivity = (ModularReaderActivity) owner;
                mActivity.runOnUiThread(new ReaderUiRunnable(mActivity, message, 0));
                return;
            case 1:
                DownloadListener mListener = ((DownloadRequest) owner).listener;
                if (mListener != null) mListener.onError(message);
                return;
            default:
                ViewerActivity vActivity = (ViewerActivity) owner;
                vActivity.runOnUiThread(new ViewerProgressRunnable(vActivity, message, 1));
                return;}
    }

    /**
     * Completion step. The reader gets ActivityRefreshRunnable, which calls openReader, and the
     * viewer gets ViewerRefreshRunnable. A request may write its entry to the offline_files table
     * and is then finished.
     */
    public void saveCacheRecord() {
        switch (sourceType) {
            case 0:
                ModularReaderActivity mActivity = (ModularReaderActivity) owner;
                mActivity.runOnUiThread(new ActivityRefreshRunnable(mActivity, 0));
                return;
            case 1:
                DownloadRequest request = (DownloadRequest) owner;
                OfflineFileEntry newFile = request.entry;
                if (request.persist) {
                    // An entry whose cacheStatus is 0 is inserted as a new row; any other status
                    // updates the existing row matched by id. Both branches set the status to 3
                    // before writing it.
                    if (newFile.cacheStatus == 0) {
                        newFile.cacheStatus = 3;
                        DatabaseHelper db = KuroReaderApp.getInstance().library;
                        ContentValues values = new ContentValues();
                        values.put("cache_status", newFile.cacheStatus);
                        values.put("filename", newFile.fileName);
                        values.put("unique_filename", newFile.uniqueFileName);
                        values.put("size", newFile.size);
                        // serverDate and the current time are both divided by 1000 before they are
                        // stored.
                        values.put("server_date", newFile.serverDate / 1000);
                        values.put("dl_date", System.currentTimeMillis() / 1000);
                        values.put("uri", newFile.uri);
                        values.put("server_path", newFile.serverPath);
                        values.put("path", newFile.path);
                        db.database.insert("offline_files", "null", values);
                    } else {
                        newFile.cacheStatus = 3;
                        DatabaseHelper db = KuroReaderApp.getInstance().library;
                        // An id of -1 skips the database update, although cacheStatus has already
                        // changed to 3 in memory.
                        if (newFile.id != -1) {
                            ContentValues values = new ContentValues();
                            values.put("cache_status", newFile.cacheStatus);
                            values.put("filename", newFile.fileName);
                            values.put("unique_filename", newFile.uniqueFileName);
                            values.put("size", newFile.size);
                            values.put("server_date", newFile.serverDate / 1000);
                            values.put("dl_date", System.currentTimeMillis() / 1000);
                            values.put("uri", newFile.uri);
                            values.put("server_path", newFile.serverPath);
                            values.put("path", newFile.path);
                            String filter = "_id=" + newFile.id;
                            db.database.update("offline_files", values, filter, null);
                        }
                    }
                }
                // This runs whether or not persist is set, and the request is finished before its
                // listener is told.
                request.finishRequest();
                DownloadListener listener = request.listener;
                if (listener != null) listener.finishRequest();
                return;
            case 2:
                ViewerActivity vActivity = (ViewerActivity) owner;
                vActivity.runOnUiThread(new ViewerRefreshRunnable(vActivity, 0));
            default:return;}
    }

    public final void onMessageStub(String message) {
    }

    /**
     * Only a request owner receives status text; reader and viewer owners get nothing from this
     * method.
     */
    public void notifyStatus(String message) {
        switch (sourceType) {
            case 1:
                DownloadListener mListener = ((DownloadRequest) owner).listener;
                if (mListener != null) mListener.onMessage(message);
            default:return;}
    }

    /**
     * For the reader, the progress bar is made visible directly on the calling thread before a
     * DelayedRunnable is posted. The viewer only gets a posted DelayedRunnable, and a request
     * owner only gets its listener's showLoading.
     */
    public final void showLoading() {
        switch (sourceType) {
            case 0:
                ModularReaderActivity mActivity = (ModularReaderActivity) owner;
                mActivity.progressBar.setVisibility(View.VISIBLE);
                mActivity.runOnUiThread(new DelayedRunnable(11, this));
                return;
            case 1:
                DownloadListener mListener = ((DownloadRequest) owner).listener;
                if (mListener != null) mListener.showLoading();
                return;
            default:
                ViewerActivity vActivity = (ViewerActivity) owner;
                vActivity.runOnUiThread(new DelayedRunnable(26, this));
                return;}
    }

    public final void startDownload(Context context, Uri remotePath, String fileName, String mimeType) {
        // Loading is shown before the thread starts; the comic paths for types 3 and 4 bypass this
        // method and call showLoading themselves.
        showLoading();
        Thread downloadThread = new Thread(new DownloadRunnable(this, fileName, remotePath, mimeType, context, 2));
        downloadThread.start();
    }
}
