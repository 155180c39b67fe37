/*
 * Builds the settings screen as four tabs of preference fragments (interface, reader, library and
 * files) hosted in a ViewPager. onCreate fills the pager and reads the current values of four
 * preferences into fields and a SettingsSnapshot. It then registers a shared-preference listener.
 * Each fragment inflates its XML screen and hides options the running Android version cannot use.
 * It attaches click listeners that share one class per fragment and tell rows apart by an integer
 * code, and fills summaries from stored values. Leaving with the back button restarts the app when
 * restartRequired is set.
 */
package br.com.telbetix.leitor_manga;

import app.ui.util.PreferenceChangeListener;
import app.ui.util.StorageVolumeUtils;
import app.ui.util.InsetsPadding;
import app.ui.util.FragmentHolder;
import app.comic.editor.ClickHandler;
import app.backup.EditorHost;
import app.backup.FilesPreferenceClickListener;
import app.backup.InterfacePreferenceClickListener;
import app.backup.SwitchPreferenceClickListener;
import app.backup.ReaderPreferenceClickListener;
import app.backup.SettingsPagerAdapter;
import app.model.FragmentPair;
import app.settings.SettingsSnapshot;
import base.ActionHost;
import prefs.BasePreferenceFragment;
import androidx.preference.PreferenceManager;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;
import androidx.viewpager.widget.ViewPager;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.views.preferences.SimpleMenuPreference;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

public class SettingsActivity extends ActionHost {

    public static final int INITIAL_STATE = 0;

    /**
     * When true, onBackPressed shows a toast and restarts the whole app after the activity's own
     * back handling.
     */
    public boolean restartRequired = false;
    /**
     * These four fields start at the same defaults that onCreate passes when reading the stored
     * values, so a preference that was never written reads back unchanged.
     */
    public String smbBackend = "smbj";
    public boolean forceNotchSpace = false;
    public boolean thumbnailEngineV2 = true;
    public boolean adaptiveLibraryFilename = true;
    /**
     * Assigned in onCreate and null before it runs.
     */
    public ViewPager viewPager;
    /** The restart settings as they were when the screen opened (PreferenceChangeListener 4). */
    public SettingsSnapshot settingsSnapshot;
    /**
     * Holds the same four keys as the fields above, in the same order.
     */
    public final List restartKeys = Arrays.asList("files_smb_backend", "force_notch_space", "thumbnail_engine_v2", "adaptive_library_filename");
    /**
     * Kept as a field because SharedPreferences holds its change listeners weakly, so a listener
     * referenced only locally could be collected. onCreate registers it on the default
     * preferences.
     */
    public final PreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(3, this);

    /**
     * Fragment for cache options; its four clickable rows all use FilesPreferenceClickListener
     * with codes 0 to 3.
     */
    public static class FilesSettingsFragment extends BasePreferenceFragment {
        @Override
        public final void onCreatePreferences() {
            addPreferencesFromResource(R.xml.files_settings);
            PreferenceGroup root = getPreferenceScreen();

            // Before API 26 the SMB backend choice is hidden.
            if (Build.VERSION.SDK_INT < 26) {
                root.findPreference("files_smb_backend").setVisible(false);
            }

            final Preference cacheTypePreference = root.findPreference("cache_enabled_type");
            // Stored values 0, 1 and 2 mean all, none and custom; any other value leaves the
            // summary from the XML untouched.
            final int cachedTypeValue = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("cache_enabled_type", 0);
            if (cacheTypePreference != null) {
                cacheTypePreference.setOnPreferenceClickListener(new FilesPreferenceClickListener(this, cacheTypePreference, 0));
                if (cachedTypeValue == 0) {
                    cacheTypePreference.setSummary(R.string.cache_set_enable_all);
                } else {
                    if (cachedTypeValue == 1) {
                        cacheTypePreference.setSummary(R.string.cache_set_enable_none);
                    } else {
                        if (cachedTypeValue == 2) {
                            cacheTypePreference.setSummary(R.string.cache_set_enable_custom);
                        }
                    }
                }
            }
            final Preference cacheMaxSizePreferenceRef = root.findPreference("cache_limiter_type");
            // Defaults: limiter mode 1 (size), size 2048, count 25 and age 7, each read from its
            // own key.
            final int cacheMaxSizePreferenceValueRef = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("cache_limiter_type", 1);
            final long cacheMaxSizeValue = KuroReaderApp.getInstance().preferences.sharedPreferences.getLong("cache_limiter_value_size", 2048L);
            final long cacheMaxFileCountValue = KuroReaderApp.getInstance().preferences.sharedPreferences.getLong("cache_limiter_value_count", 25L);
            final long cacheMaxDaysInactivityValue = KuroReaderApp.getInstance().preferences.sharedPreferences.getLong("cache_limiter_value_age", 7L);
            if (cacheMaxSizePreferenceRef != null) {
                cacheMaxSizePreferenceRef.setOnPreferenceClickListener(new FilesPreferenceClickListener(this, cacheMaxSizePreferenceRef, 1));
                // Limiter modes: 0 none, 1 size, 2 file count, 3 inactivity days; other values
                // keep the XML summary.
                if (cacheMaxSizePreferenceValueRef == 0) {
                    cacheMaxSizePreferenceRef.setSummary(R.string.cache_set_limiter_none);
                } else if (cacheMaxSizePreferenceValueRef == 1) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(R.string.cache_set_limiter_size));
                    sb.append(": ");
                    // For a stored size of 2048, the summary is the size label, ": ", then the
                    // size-mode format filled with 2048 in the default locale.
                    sb.append(String.format(Locale.getDefault(), getString(R.string.cache_set_limiter_size_mode), new Object[]{Long.valueOf(cacheMaxSizeValue)}));
                    cacheMaxSizePreferenceRef.setSummary(sb.toString());
                } else if (cacheMaxSizePreferenceValueRef == 2) {
                    // Clamped to at least 1 so both the plural choice and the shown number are
                    // never below one. A stored 0 shows as 1 file.
                    int filesCount = (int) Math.max(1L, cacheMaxFileCountValue);
                    StringBuilder summary = new StringBuilder();
                    summary.append(getString(R.string.cache_set_limiter_file_count));
                    summary.append(": ");
                    summary.append(String.format(Locale.getDefault(), getResources().getQuantityString(R.plurals.file_count, filesCount), new Object[]{Integer.valueOf(filesCount)}));
                    cacheMaxSizePreferenceRef.setSummary(summary.toString());
                } else {
                    if (cacheMaxSizePreferenceValueRef == 3) {
                        StringBuilder summary = new StringBuilder();
                        summary.append(getString(R.string.cache_set_limiter_inactivity));
                        summary.append(": ");
                        // Days are not clamped; the value is cast to int only to pick the plural
                        // form and is printed as the long itself.
                        summary.append(String.format(Locale.getDefault(), getResources().getQuantityString(R.plurals.cache_set_limiter_inactivity_mode_days, (int) cacheMaxDaysInactivityValue), new Object[]{Long.valueOf(cacheMaxDaysInactivityValue)}));
                        cacheMaxSizePreferenceRef.setSummary(summary.toString());
                    }
                }
            }
            Preference customCacheLocationPreference = root.findPreference("cache_location");
            // Location codes: 0 internal, 1 external, 2 the app folder, 3 custom path.
            final int cacheLocationPreferenceRef = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("cache_location", 0);
            if (customCacheLocationPreference != null) {
                final String customCacheLocationValue = KuroReaderApp.getInstance().preferences.sharedPreferences.getString("cache_location_custom", null);
                int cacheLocationRef = cacheLocationPreferenceRef;
                // A custom location without a stored path falls back to internal storage
                if (cacheLocationRef == 3) {
                    if ((customCacheLocationValue == null || customCacheLocationValue.isEmpty())) {
                        // The fallback is written back to preferences, so the stored value itself
                        // is corrected, not only the summary shown.
                        KuroReaderApp.getInstance().preferences.putInt(0, "cache_location");
                        cacheLocationRef = 0;
                    }
                }
                customCacheLocationPreference.setOnPreferenceClickListener(new FilesPreferenceClickListener(this, customCacheLocationPreference, 2));
                if (cacheLocationRef == 0) {
                    customCacheLocationPreference.setSummary(R.string.storage_internal);
                } else {

                    if (cacheLocationRef == 1) {
                        customCacheLocationPreference.setSummary(R.string.storage_external);
                    } else {

                        if (cacheLocationRef == 2) {
                            customCacheLocationPreference.setSummary(R.string.storage_kuro_folder);
                        } else {

                            // After the fallback above, code 3 is reached only when a non-empty
                            // custom path is stored.
                            if (cacheLocationRef == 3) {
                                customCacheLocationPreference.setSummary(R.string.cache_set_enable_custom);
                            }
                        }
                    }
                }
            }
            Preference cacheClearPreference = root.findPreference("clear_download_cache");
            if (cacheClearPreference != null) {
                cacheClearPreference.setOnPreferenceClickListener(new FilesPreferenceClickListener(this, cacheClearPreference, 3));
                // Started each time the preferences are built, right after the click listener is
                // attached to the same row.
                new ClearDownloadCacheTask(this, cacheClearPreference).start();
            }
        }

        /**
         * Walks the directory recursively, adds every file's absolute path to the caller's set and
         * sums their lengths. Paths already in the set are not added twice, but their sizes are
         * still counted. A missing directory returns 0 and leaves the set unchanged. Example:
         * a.bin of 100 bytes plus sub/b.bin of 50 gives 150 and two paths.
         */
        public final long computeCacheSize(String dir, HashSet files) {
            long cacheSize = 0;
            if (new File(dir).exists()) {
                Iterator it = listFilesRecursively(new File(dir)).iterator();
                while (it.hasNext()) {
                    File file = (File) it.next();
                    files.add(file.getAbsolutePath());
                    try {
                        cacheSize += file.length();
                    } catch (Exception unused) {
                    }
                }
            }
            return cacheSize;
        }

        /**
         * Depth-first list of regular files under the directory; entries that are neither file nor
         * directory are skipped.
         */
        public final ArrayList listFilesRecursively(File file) {
            ArrayList<File> res = new ArrayList<>();
            // If listFiles returns null (not a directory or unreadable), the loop throws and the
            // catch returns the list as built so far. A failure inside a nested call is caught
            // there, so sibling entries are still listed.
            try {
                for (File subFile : file.listFiles()) {
                    if (subFile.isFile()) {
                        res.add(subFile);
                    } else {
                        if (subFile.isDirectory()) {
                            res.addAll(listFilesRecursively(subFile));
                        }
                    }
                }
            } catch (Exception unused) {
            }
            return res;
        }
    }

    /**
     * Fragment for interface, setup and privacy options.
     */
    public static class InterfaceSettingsFragment extends BasePreferenceFragment {
        /**
         * Captures the app-lock switch state as it was when the preferences were built.
         */
        public boolean authenticationEnabled = false;
        public Executor executor;
        public BiometricManager biometricManager;

        @Override
        public final void onCreatePreferences() {
            addPreferencesFromResource(R.xml.layout_settings);
            PreferenceGroup root = getPreferenceScreen();
            // license_status is always hidden. report_bug is hidden only if present.
            root.findPreference("license_status").setVisible(false);
            Preference cardRateApp = root.findPreference("report_bug");
            if (cardRateApp != null) {
                cardRateApp.setVisible(false);
            }
            // Hidden below API 30, yet the click listener on the next line is still attached.
            if (Build.VERSION.SDK_INT < 30) {
                root.findPreference("set_storage_mode").setVisible(false);
            }
            // Codes 0, 1 and 2 select storage mode, fast setup and backup/restore in the shared
            // listener class.
            root.findPreference("set_storage_mode").setOnPreferenceClickListener(new InterfacePreferenceClickListener(this, 0));
            root.findPreference("run_fast_setup").setOnPreferenceClickListener(new InterfacePreferenceClickListener(this, 1));
            root.findPreference("run_backup_restore").setOnPreferenceClickListener(new InterfacePreferenceClickListener(this, 2));
            // The notch and high-quality thumbnail options need API 28; regional sorting needs API
            // 24.
            if (Build.VERSION.SDK_INT < 28) {
                root.findPreference("force_notch_space").setVisible(false);
            }
            if (Build.VERSION.SDK_INT < 28) {
                root.findPreference("high_quality_thumb").setVisible(false);
            }
            if (Build.VERSION.SDK_INT < 24) {
                root.findPreference("regional_sorting").setVisible(false);
            }
            final SwitchPreferenceCompat appLockPreference = (SwitchPreferenceCompat) root.findPreference("app_authentication");
            // Read before the click listener is attached, so it reflects the saved state rather
            // than a click.
            this.authenticationEnabled = appLockPreference.isChecked();
            // Both switches share SwitchPreferenceClickListener and receive their own switch; code
            // 0 is app lock, 1 is screenshot lock.
            appLockPreference.setOnPreferenceClickListener(new SwitchPreferenceClickListener(this, appLockPreference, 0));
            final SwitchPreferenceCompat screenshotLockPreference = (SwitchPreferenceCompat) root.findPreference("screenshot_lock");
            screenshotLockPreference.setOnPreferenceClickListener(new SwitchPreferenceClickListener(this, screenshotLockPreference, 1));
        }
    }

    /**
     * Fragment for library sync and naming-format options.
     */
    public static class LibrarySettingsFragment extends BasePreferenceFragment {
        @Override
        public final void onCreatePreferences() {
            addPreferencesFromResource(R.xml.library_settings);
            getPreferenceScreen().findPreference("library_sync_setup").setOnPreferenceClickListener(new FragmentHolder(8, this));
            // The guard yields null when the manager or screen is missing. The resulting
            // NullPointerException is caught below so the rest of the screen still builds.
            SwitchPreferenceCompat adaptiveLibFileName = (SwitchPreferenceCompat) ((getPreferenceManager() == null || getPreferenceScreen() == null) ? null : getPreferenceScreen().findPreference("adaptive_library_filename"));
            try {
                adaptiveLibFileName.setOnPreferenceClickListener(new FragmentPair(this, 9, adaptiveLibFileName));
            } catch (Exception e) {
                e.printStackTrace();
            }
            SimpleMenuPreference chapterNameFormatPref = (SimpleMenuPreference) ((getPreferenceManager() == null || getPreferenceScreen() == null) ? null : getPreferenceScreen().findPreference("chapter_name_format"));
            try {
                // One sample per entry: four chapter formats here and three volume formats below.
                // Each sample is the format rendered with the number 10.
                chapterNameFormatPref.entrySamples = new CharSequence[]{formatSample(R.string.comic_format_chapter_short), formatSample(R.string.comic_format_chapter_short2), formatSample(R.string.comic_format_chapter_short3), formatSample(R.string.comic_format_chapter_long)};
                chapterNameFormatPref.showSamples = true;
            } catch (Exception ignored) {
            }
            SimpleMenuPreference volumeNameFormatPref = (SimpleMenuPreference) ((getPreferenceManager() == null || getPreferenceScreen() == null) ? null : getPreferenceScreen().findPreference("volume_name_format"));
            try {
                volumeNameFormatPref.entrySamples = new CharSequence[]{formatSample(R.string.comic_format_volume_short), formatSample(R.string.comic_format_volume_short2), formatSample(R.string.comic_format_volume_long)};
                volumeNameFormatPref.showSamples = true;
            } catch (Exception ignored) {
            }
        }

        // Fills a name format with a sample number for display
        public final String formatSample(int resId) {
            // The number is passed as the string "10", so each format must use a %s specifier; a
            // %d would throw IllegalFormatConversionException.
            return String.format(getString(resId), "10");
        }
    }

    /**
     * Fragment for reader options; codes 0 and 1 pick the controls setup and touch actions rows.
     */
    public static class ReaderSettingsFragment extends BasePreferenceFragment {
        @Override
        public final void onCreatePreferences() {
            addPreferencesFromResource(R.xml.reader_settings);
            PreferenceGroup root = getPreferenceScreen();
            root.findPreference("controls_setup_opt").setOnPreferenceClickListener(new ReaderPreferenceClickListener(this, 0));
            root.findPreference("touch_actions").setOnPreferenceClickListener(new ReaderPreferenceClickListener(this, 1));
        }
    }

    @Override
    public final void onBackPressed() {
        // super runs first, so the activity finishes before any restart is triggered.
        super.onBackPressed();
        if (this.restartRequired) {
            try {
                // Duration 0 is Toast.LENGTH_SHORT. If showing the toast throws, the catch still
                // restarts, so the flag always leads to a restart.
                Toast.makeText(this, R.string.restarting_app, 0).show();
                KuroReaderApp.getInstance().restartApp();
            } catch (Exception unused) {
                KuroReaderApp.getInstance().restartApp();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        this.getWindow().getDecorView().setBackgroundColor(StorageVolumeUtils.resolveColor(this, R.attr.window_background));
        // On API 35 and above the content view gets the secondary background and padding from the
        // system insets.
        if (Build.VERSION.SDK_INT >= 35) {
            View content = findViewById(android.R.id.content);
            content.setBackgroundColor(StorageVolumeUtils.resolveColor(this, R.attr.window_backgroundSecondary));
            StorageVolumeUtils.applyInsets(content, null, InsetsPadding.defaults(), true);
        }

        ((CircleButton) findViewById(R.id.back_button)).setOnClickListener(new ClickHandler(15, this));
        ViewPager viewPagerRef = findViewById(R.id.viewpager);
        this.viewPager = viewPagerRef;
        // With four pages, a limit of 3 keeps every page alive, so fragments are not rebuilt when
        // switching tabs.
        viewPagerRef.setOffscreenPageLimit(3);
        ((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(this.viewPager);
        this.viewPager.addOnPageChangeListener(new EditorHost(this, 1));
        final SettingsPagerAdapter mAdapter = new SettingsPagerAdapter(this.getSupportFragmentManager());
        // Insertion order fixes tab positions: 0 interface, 1 reader, 2 library, 3 files.
        mAdapter.addFragment(new InterfaceSettingsFragment(), this.getResources().getString(R.string.settings_interface));
        mAdapter.addFragment(new ReaderSettingsFragment(), this.getResources().getString(R.string.settings_reader));
        mAdapter.addFragment(new LibrarySettingsFragment(), this.getResources().getString(R.string.settings_library));
        mAdapter.addFragment(new FilesSettingsFragment(), this.getResources().getString(R.string.settings_files));
        this.viewPager.setAdapter(mAdapter);
        SharedPreferences preferencesRef = PreferenceManager.getDefaultSharedPreferences(this);
        // Values are captured after the fragments are added but before the listener is registered.
        // Later edits therefore do not change this baseline.
        this.smbBackend = preferencesRef.getString("files_smb_backend", "smbj");
        this.forceNotchSpace = preferencesRef.getBoolean("force_notch_space", false);
        this.thumbnailEngineV2 = preferencesRef.getBoolean("thumbnail_engine_v2", true);
        this.adaptiveLibraryFilename = preferencesRef.getBoolean("adaptive_library_filename", true);
        this.settingsSnapshot = new SettingsSnapshot(preferencesRef);
        preferencesRef.registerOnSharedPreferenceChangeListener(this.preferenceChangeListener);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home button calls finish directly, which does not pass through onBackPressed or its
        // restart check.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
