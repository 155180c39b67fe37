package app.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.backup.BackupTask;
import app.ui.util.PreferenceChangeListener;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Syncs the library and the settings with the signed-in Google Drive account as one backup file,
 * on CLOUD_SYNC_SERVICE broadcasts and when auto-sync is due, and keeps the next automatic sync
 * gd_sync_interval_time hours after the last one while gd_enabled_autosync is on.
 */
public final class DriveSyncManager extends BroadcastReceiver {

    public static final String ACTION = "br.com.telbetix.leitor_manga.CLOUD_SYNC_SERVICE";
    public static final String FILE_NAME = "KuroReader_Sync.krbx";
    /** The backup's library database and settings; covers are made again from the comics. */
    private static final boolean[] PARTS = { true, true, false, false };

    public boolean autoSyncEnabled;
    private final PreferenceChangeListener preferenceListener = new PreferenceChangeListener(6, this);

    public DriveSyncManager() {
        this.autoSyncEnabled = KuroReaderApp.getInstance().preferences.getBoolean("gd_enabled_autosync", true);
        KuroReaderApp.getInstance().preferences.sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        LocalBroadcastManager.getInstance(KuroReaderApp.getInstance().getApplicationContext()).registerReceiver(this, new IntentFilter(ACTION));
    }

    private static SharedPreferences preferences() {
        return KuroReaderApp.getInstance().preferences.sharedPreferences;
    }

    public static String account() {
        return preferences().getString("gd_account", null);
    }

    /** The Drive client, on gd_root_url (Google's own address unless set). */
    public static Drive drive() {
        return new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setRootUrl(preferences().getString("gd_root_url", Drive.DEFAULT_ROOT_URL))
                .setApplicationName("KuroReader").build();
    }

    public void reschedule() {
        long next = 0;
        if (autoSyncEnabled) {
            int hours = Math.max(1, preferences().getInt("gd_sync_interval_time", 24));
            next = System.currentTimeMillis() + hours * 3600_000L;
        }
        preferences().edit().putLong("gd_next_sync", next).apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getSerializableExtra("CloudSyncService") == SyncRequest.REQUEST_FULL_SYNC) {
            syncInBackground(context);
        }
    }

    /** Syncs when auto-sync is on and its time has come (at once after signing in). */
    public void syncIfDue(Context context) {
        if (autoSyncEnabled && System.currentTimeMillis() >= preferences().getLong("gd_next_sync", 0)) {
            syncInBackground(context);
        }
    }

    private void syncInBackground(Context context) {
        if (account() == null) return;
        Context app = context.getApplicationContext();
        new Thread(() -> {
            try {
                if (sync(app)) KuroReaderApp.getInstance().restartApp();
            } catch (IOException e) {
                Log.w("DriveSync", e);
            }
        }).start();
    }

    /**
     * Fetches the Drive backup when another app uploaded it after this one's last sync (a fresh app
     * has none) and puts it in place, returning true: the app must then start again. Otherwise
     * uploads this app's library and settings over it, or as a new file, and returns false. One sync
     * runs at a time, so one that follows another finds the file the first uploaded.
     */
    public static synchronized boolean sync(Context context) throws IOException {
        Drive drive = drive();
        List<File> found = drive.files().list().setQ("name = '" + FILE_NAME + "' and trashed = false")
                .setFields("files(id, modifiedTime)").execute().getFiles();
        File remote = found.isEmpty() ? null : found.get(0);
        java.io.File local = new java.io.File(context.getCacheDir(), FILE_NAME);
        if (remote != null && remote.getModifiedTime().getValue() > preferences().getLong("gd_last_sync", 0)) {
            Drive.Files.Get download = drive.files().get(remote.getId());
            download.getMediaHttpDownloader().setDirectDownloadEnabled(true);
            try (OutputStream out = new FileOutputStream(local)) {
                download.executeMediaAndDownloadTo(out);
            }
            try (InputStream in = new FileInputStream(local)) {
                BackupTask.restoreArchive(context, in, PARTS);
            }
            return true;
        }
        // The backup carries the time it is uploaded with, so an app that fetches it syncs from there.
        long now = System.currentTimeMillis();
        preferences().edit().putLong("gd_last_sync", now).commit();
        try (OutputStream out = new FileOutputStream(local)) {
            BackupTask.writeArchive(context, out, PARTS);
        }
        File metadata = new File().setName(FILE_NAME).setMimeType("application/x-krbx").setModifiedTime(new DateTime(now));
        FileContent content = new FileContent("application/x-krbx", local);
        AbstractGoogleClientRequest<File> upload = remote == null ? drive.files().create(metadata, content)
                : drive.files().update(remote.getId(), metadata, content);
        upload.getMediaHttpUploader().setDirectUploadEnabled(true);
        upload.execute();
        KuroReaderApp.getInstance().driveSync.reschedule();
        return false;
    }
}
