package tempfiles;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity;

import dialogs.MessageDialog;

import readerui.ReaderDialogListener;

/**
 * Copies uri into folder/name on a thread of its own, showing the share done on the older reader's
 * progress bar and the bytes copied; the reader then opens the copy, or shows the error and closes. cancelled stops it.
 */
public final class TempFileDownload {

    public final ModularReaderActivity activity;
    public volatile boolean cancelled;

    public TempFileDownload(ModularReaderActivity activity, Context context, Uri uri, String folder, String name) {
        this.activity = activity;
        new Thread(() -> copy(context, uri, new File(folder, new File(name).getName()))).start();
    }

    private void copy(Context context, Uri uri, File target) {
        target.getParentFile().mkdirs();
        long size = -1;
        try (AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            size = descriptor.getLength();
        } catch (Exception ignored) {
            // The provider does not tell the size: the copied bytes alone are shown.
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[65536];
            long done = 0;
            for (int read; !cancelled && (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
                done += read;
                int percent = size > 0 ? (int) (done * 100 / size) : 0;
                String copied = Formatter.formatShortFileSize(activity, done);
                activity.runOnUiThread(() -> {
                    activity.progressBar.setProgress(percent);
                    activity.sizeView.setText(copied);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> {
                MessageDialog dialog = MessageDialog.newInstance();
                dialog.configure(R.string.error, R.string.error_no_bundle, false, false, new ReaderDialogListener(activity, 1));
                dialog.show(activity.getSupportFragmentManager(), "dialog_error");
            });
            return;
        }
        activity.runOnUiThread(() -> {
            if (cancelled || activity.isDestroyed()) return;
            activity.startPostponedEnterTransition();
            activity.showReader();
        });
    }
}
