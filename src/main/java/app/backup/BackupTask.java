package app.backup;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import widgets.MessageToast;

import app.dialog.GenerateCbzDialog;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.BackupRestoreActivity;

import database.DatabaseHelper;

import helpers.DialogTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Writes (kind 1) or restores (kind 0) a .krbx backup: a zip holding library.db, settings.xml and
 * the cover/ and thumb/ folders of the app.
 */
public final class BackupTask extends DialogTask {

    public final int kind;
    public final BackupRestoreActivity activity;
    public Uri uri;

    public BackupTask(int kind, BackupRestoreActivity activity) {
        this.kind = kind;
        this.activity = activity;
        this.uri = activity.backupUri;
    }

    /** Starts writing a backup into uri behind a progress dialog. */
    public static void write(BackupRestoreActivity activity, Uri uri) {
        GenerateCbzDialog dialog = new GenerateCbzDialog();
        dialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
        BackupTask task = new BackupTask(1, activity);
        task.uri = uri;
        dialog.messageRes = R.string.backup_data_saving;
        dialog.task = task;
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), "generate_cover_fragment");
    }

    @Override
    public void run() {
        try {
            if (kind == 1) backup(); else restore();
            activity.runOnUiThread(() -> {
                dialog.dismissAllowingStateLoss();
                if (kind == 1) {
                    MessageToast.show(activity, R.drawable.ic_done, R.string.backup_data_saved, 0);
                } else {
                    new app.tasks.UiTask(2, new BackupRestoreTask(0, activity)).run();
                }
            });
        } catch (IOException e) {
            activity.runOnUiThread(() -> {
                dialog.dismissAllowingStateLoss();
                MessageToast.show(activity, R.drawable.ic_error_outline, activity.getString(R.string.backup_data_error), e.getMessage());
            });
        }
    }

    private static File[] parts(Context context) {
        return new File[] {
                context.getDatabasePath(DatabaseHelper.NAME),
                new File(context.getApplicationInfo().dataDir, "shared_prefs/" + context.getPackageName() + "_preferences.xml"),
                new File(context.getFilesDir(), "cover"),
                new File(context.getFilesDir(), "thumb") };
    }

    private static final String[] NAMES = { "library.db", "settings.xml", "cover/", "thumb/" };

    private void backup() throws IOException {
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            writeArchive(activity, out, new boolean[] { true, true, true, true });
        }
    }

    private void restore() throws IOException {
        boolean[] wanted = { activity.backupCheckBox.isChecked(), activity.settingsCheckBox.isChecked(),
                activity.coversCheckBox.isChecked(), activity.imagesCheckBox.isChecked() };
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            restoreArchive(activity, in, wanted);
        }
    }

    /** Writes the parts wanted, in the order library.db, settings.xml, cover/, thumb/, as a zip into out. */
    public static void writeArchive(Context context, OutputStream out, boolean[] wanted) throws IOException {
        // The database stays open for the app; what its write-ahead log holds goes into the file first.
        try (Cursor checkpoint = DatabaseHelper.get(context).database.rawQuery("PRAGMA wal_checkpoint(FULL)", null)) {
            checkpoint.moveToFirst();
        }
        File[] parts = parts(context.getApplicationContext());
        ZipOutputStream zip = new ZipOutputStream(out);
        for (int i = 0; i < parts.length; i++) {
            File[] files = parts[i].isDirectory() ? parts[i].listFiles() : new File[] { parts[i] };
            if (files == null || !wanted[i]) continue;
            for (File file : files) {
                if (!file.isFile()) continue;
                zip.putNextEntry(new ZipEntry(i < 2 ? NAMES[i] : NAMES[i] + file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, zip);
                }
                zip.closeEntry();
            }
        }
        zip.finish();
    }

    /** Puts the parts wanted of the zip in back over the app's; the database is closed first. */
    public static void restoreArchive(Context context, InputStream in, boolean[] wanted) throws IOException {
        DatabaseHelper.get(context).close();
        File[] parts = parts(context.getApplicationContext());
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            for (int i = 0; i < NAMES.length; i++) {
                String name = entry.getName();
                if (!wanted[i] || !(i < 2 ? name.equals(NAMES[i]) : name.startsWith(NAMES[i]))) continue;
                File target = i < 2 ? parts[i] : new File(parts[i], new File(name).getName());
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zip, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    }
}
