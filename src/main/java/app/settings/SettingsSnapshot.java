package app.settings;

import android.content.SharedPreferences;

/** The settings that need a restart, as they were when the settings screen opened. */
public final class SettingsSnapshot {

    public final SharedPreferences preferences;
    public final String smbBackend;
    public final boolean forceNotchSpace;
    public final boolean thumbnailEngineV2;
    public final boolean adaptiveLibraryFilename;
    public final String sortingOrder;

    public SettingsSnapshot(SharedPreferences preferences) {
        this.preferences = preferences;
        smbBackend = preferences.getString("files_smb_backend", "smbj");
        forceNotchSpace = preferences.getBoolean("force_notch_space", false);
        thumbnailEngineV2 = preferences.getBoolean("thumbnail_engine_v2", true);
        adaptiveLibraryFilename = preferences.getBoolean("adaptive_library_filename", true);
        sortingOrder = preferences.getString("sorting_order", "0");
    }
}
