package app.sync;

import br.com.telbetix.leitor_manga.KuroReaderApp;

/**
 * Keeps the next Drive backup time as the settings say: gd_sync_interval_time hours after now
 * while gd_enabled_autosync is on, none otherwise.
 */
public final class DriveSyncManager {

    public boolean autoSyncEnabled;

    public DriveSyncManager() {
        this.autoSyncEnabled = KuroReaderApp.getInstance().preferences.getBoolean("gd_enabled_autosync", true);
    }

    public void reschedule() {
        long next = 0;
        if (autoSyncEnabled) {
            int hours = Math.max(1, KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("gd_sync_interval_time", 24));
            next = System.currentTimeMillis() + hours * 3600_000L;
        }
        KuroReaderApp.getInstance().preferences.sharedPreferences.edit().putLong("gd_next_sync", next).apply();
    }
}
