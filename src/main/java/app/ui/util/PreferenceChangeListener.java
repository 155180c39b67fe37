/*
 * PreferenceChangeListener is one SharedPreferences listener whose kind picks both the target type
 * and the reaction to a changed key. Kind 0 restarts the BitmapCacheConfig background task. Kinds
 * 1 and 2 keep a switch preference in line with its stored value. Kinds 3 and 4 recreate a
 * settings screen for appearance keys and flag a restart when restart-relevant values differ. Kind
 * 5 refreshes the library in the way its list mode needs, and any other kind adjusts
 * DriveSyncManager scheduling. Every break ends the switch the same way a return does.
 */
package app.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.SettingsActivity;
import br.com.telbetix.leitor_manga.views.preferences.FullscreenPreference;
import br.com.telbetix.leitor_manga.views.preferences.MiniStatusBarPreference;

import java.util.Iterator;

import app.reader5.ThemeChangeListener;
import app.library.LibraryController;
import app.reader5.LibraryGridFragment;
import app.reader5.LibraryFragment;
import app.comic.adapter.ComicListAdapter;
import app.comic.adapter.ComicAdapter;
import app.library.LibraryCommand;
import app.settings.SettingsSnapshot;
import app.sync.DriveSyncManager;
import app.backup.BackgroundTask;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final int kind;
    /**
     * Its runtime type must match the kind, as each case casts it straight away.
     */
    public final Object target;

    public PreferenceChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (this.kind) {
            case 0:
                // Reacts to every key, including null.
                new Thread(new BackgroundTask(1, (BitmapCacheConfig) this.target)).start();
                return;
            case 1:
                FullscreenPreference fullscreenPreference = (FullscreenPreference) this.target;
                // Android passes a null key when the preferences are cleared, and these cases
                // ignore it.
                if (key != null) {
                    if (key.equals(fullscreenPreference.getKey())) {
                        // Reads the stored value, defaulting to false, so a change written
                        // elsewhere also updates the switch.
                        fullscreenPreference.setChecked(sharedPreferences.getBoolean(fullscreenPreference.getKey(), false));
                        break;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                MiniStatusBarPreference miniStatusBarPreference = (MiniStatusBarPreference) this.target;
                if (key != null) {
                    if (key.equals(miniStatusBarPreference.getKey())) {
                        miniStatusBarPreference.setChecked(sharedPreferences.getBoolean(miniStatusBarPreference.getKey(), false));
                        break;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 3:
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                if (key == null) {
                    return;
                }
                // Appearance keys rebuild the screen. RESULT_OK lets the caller that started this
                // screen for a result see that something changed.
                if (key.equals("language") || key.equals("theme_mode") || key.equals("interface_theme_color") || key.equals("theme_amoled_dark")) {
                    settingsActivity.recreate();
                    settingsActivity.setResult(Activity.RESULT_OK);
                }
                if (settingsActivity.restartKeys.contains(key)) {
                    // Each remembered value is compared with the stored one using the same
                    // default. For example, a remembered backend "smbj" against a stored "x"
                    // differs and sets restartRequired. Nothing here sets the flag back to false,
                    // even if the value is later reverted.
                    if (!settingsActivity.smbBackend.equals(sharedPreferences.getString("files_smb_backend", "smbj")) || settingsActivity.forceNotchSpace != sharedPreferences.getBoolean("force_notch_space", false) || settingsActivity.thumbnailEngineV2 != sharedPreferences.getBoolean("thumbnail_engine_v2", true) || settingsActivity.adaptiveLibraryFilename != sharedPreferences.getBoolean("adaptive_library_filename", true)) {
                        settingsActivity.restartRequired = true;
                        return;
                    }
                    return;
                }
                return;
            case 4:
                SettingsActivity settingsNavigationActivity = (SettingsActivity) this.target;
                if (key != null) {
                    if (key.equals("language") || key.equals("theme_mode") || key.equals("interface_theme_color") || key.equals("theme_amoled_dark")) {
                        settingsNavigationActivity.recreate();
                    }
                    // Only kind 4 refreshes the thumbnail cache when a name-format key changes.
                    if (key.equals("volume_name_format") || key.equals("chapter_name_format")) {
                        KuroReaderApp.getInstance().thumbnailCache.refresh();
                    }
                    if (settingsNavigationActivity.restartKeys.contains(key)) {
                        SettingsSnapshot snapshot = settingsNavigationActivity.settingsSnapshot;
                        SharedPreferences snapshotPreferences = snapshot.preferences;
                        // Kind 4 compares against the snapshot's own preferences and also checks
                        // sorting_order, default "0", which kind 3 does not.
                        if (!snapshot.smbBackend.equals(snapshotPreferences.getString("files_smb_backend", "smbj")) || snapshot.forceNotchSpace != snapshotPreferences.getBoolean("force_notch_space", false) || snapshot.thumbnailEngineV2 != snapshotPreferences.getBoolean("thumbnail_engine_v2", true) || snapshot.adaptiveLibraryFilename != snapshotPreferences.getBoolean("adaptive_library_filename", true) || !snapshot.sortingOrder.equals(snapshotPreferences.getString("sorting_order", "0"))) {
                            settingsNavigationActivity.restartRequired = true;
                            break;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }
                return;
            case 5:
                LibraryController libraryController = (LibraryController) this.target;
                FragmentActivity activity = libraryController.activity;
                String[] strArr = libraryController.ignoredKeys;
                int length = strArr.length;
                // Any key in ignoredKeys stops the handling. A null key never matches here and
                // goes on to the reload branch below.
                for (int i = 0; i < length; i++) {
                    if (strArr[i].equals(key)) {
                        return;
                    }
                }
                boolean reverseSortingChanged = "main_book_list_reverse_sorting".equals(key);
                int listMode = libraryController.listMode;
                if (reverseSortingChanged || "categories_reverse_sorting".equals(key) || "single_files_as_unknown".equals(key)) {
                    // In list mode 2 the open list and grid fragments are re-sorted in place.
                    // Other modes ask the library service to rebuild the list instead.
                    if (listMode == 2) {
                        Iterator it = activity.getSupportFragmentManager().getFragments().iterator();
                        while (it.hasNext()) {
                            Fragment fragment = (Fragment) it.next();
                            if (fragment instanceof LibraryFragment) {
                                ComicListAdapter comicListAdapter = ((LibraryFragment) fragment).adapter;
                                comicListAdapter.sorter.sort(false);
                                // A sort changes the order but not the count, so marking the whole
                                // range changed rebinds every row without a structural update.
                                comicListAdapter.notifyItemRangeChanged(0, comicListAdapter.comics.size());
                            } else if (fragment instanceof LibraryGridFragment) {
                                ComicAdapter comicAdapter = ((LibraryGridFragment) fragment).adapter;
                                comicAdapter.sorter.sort(false);
                                comicAdapter.notifyItemRangeChanged(0, comicAdapter.items.size());
                            }
                        }
                    } else {
                        Intent intent = new Intent("br.com.telbetix.leitor_manga.ACTION_LIBRARY");
                        intent.putExtra("LibraryManagerService", LibraryCommand.UPDATE_BOOK_LIST);
                        // The local broadcast stays inside this process.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }
                } else if (!"main_book_list_show_continue".equals(key) && !"categories_show_continue".equals(key)) {
                    // Modes 0 and 2 reload books and mode 1 reloads categories, each then applying
                    // the key. Any other mode does nothing.
                    if (listMode == 0 || listMode == 2) {
                        libraryController.reloadBooks();
                        libraryController.applyPreference(key);
                    } else if (listMode == 1) {
                        libraryController.reloadCategories();
                        libraryController.applyPreference(key);
                    }
                } else {
                    // Keys that show or hide continue reading only refresh fragments that
                    // implement ThemeChangeListener.
                    Iterator fragments = activity.getSupportFragmentManager().getFragments().iterator();
                    while (fragments.hasNext()) {
                        Fragment fragment = (Fragment) fragments.next();
                        if (fragment instanceof ThemeChangeListener) {
                            ((ThemeChangeListener) fragment).refreshContinueReading();
                        }
                    }
                }
                break;
            default:
                DriveSyncManager driveSyncManager = (DriveSyncManager) this.target;
                if (key == null) {
                    return;
                }
                // An interval key reschedules sync. The autosync key is read again with a default
                // of true.
                if (key.equals("gd_sync_interval") || key.equals("gd_sync_interval_time")) {
                    driveSyncManager.reschedule();
                }
                if (key.equals("gd_enabled_autosync")) {
                    driveSyncManager.autoSyncEnabled = KuroReaderApp.getInstance().preferences.getBoolean("gd_enabled_autosync", true);
                    return;
                }
                return;
        }
    }
}
