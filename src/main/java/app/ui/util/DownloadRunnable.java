package app.ui.util;

import android.content.Context;
import android.net.Uri;

import app.reader.DownloadTask;

import br.com.telbetix.kuro_reader_pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import model.Comic;

/**
 * Copies a comic for a DownloadTask: from a content uri, or from the comic's own file, into
 * folder/name. Progress, speed and the end go to the task; a cancelled task stops the copy.
 */
public final class DownloadRunnable implements Runnable {

    public final DownloadTask task;
    public final String folder;
    public final String name;
    public final Uri uri;
    public final Comic comic;
    public final Context context;

    /** From a uri (kind 2) into folder/name. */
    public DownloadRunnable(DownloadTask task, String folder, Uri uri, String name, Context context, int kind) {
        this(task, folder, name, uri, null, context);
    }

    /** From the comic's file into folder (kind 0). */
    public DownloadRunnable(DownloadTask task, String folder, Comic comic, String name, Context context, int kind) {
        this(task, folder, name, null, comic, context);
    }

    /** From the comic's file into folder. */
    public DownloadRunnable(DownloadTask task, Comic comic, String folder, Context context, String name) {
        this(task, folder, name, null, comic, context);
    }

    private DownloadRunnable(DownloadTask task, String folder, String name, Uri uri, Comic comic, Context context) {
        this.task = task;
        this.folder = folder;
        this.name = name;
        this.uri = uri;
        this.comic = comic;
        this.context = context;
    }

    @Override
    public void run() {
        File target = new File(folder, name != null ? name : comic.name);
        target.getParentFile().mkdirs();
        long total = -1;
        try (InputStream in = uri != null ? context.getContentResolver().openInputStream(uri) : new FileInputStream(comic.path);
             OutputStream out = new FileOutputStream(target)) {
            if (uri == null) total = new File(comic.path).length();
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            long started = System.currentTimeMillis();
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (task.cancelled) {
                    out.close();
                    target.delete();
                    return;
                }
                out.write(buffer, 0, read);
                done += read;
                double seconds = Math.max(0.001, (System.currentTimeMillis() - started) / 1000.0);
                task.updateSpeed(done / seconds, total > 0 ? (int) Math.min(Integer.MAX_VALUE, total - done) : 0);
                if (total > 0) task.reportProgress((int) (done * 100 / total));
            }
        } catch (Exception e) {
            target.delete();
            task.reportError(R.string.error_opening_file);
            return;
        }
        task.file = target;
        task.saveCacheRecord();
    }
}
