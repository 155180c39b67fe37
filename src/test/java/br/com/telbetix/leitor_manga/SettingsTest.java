package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import app.dialog.FolderManagerDialog;
import app.storage.LoadingHolder;

import java.io.File;

import br.com.telbetix.kuro_reader_pro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The settings: opened from the drawer, four tabs of preferences, and what each one changes. */
public class SettingsTest extends AppTest {

    /** Opens the settings from the main screen's drawer button. */
    static SettingsActivity openSettings(FlexMainActivity main) throws Exception {
        settle(main, 2);
        main.findViewById(R.id.btn_menu_settings).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        settle(settings, 1);
        return settings;
    }

    @Test
    public void eachTabShowsItsPreferencesAndTheLibraryAndScreenshotSwitchesAct() throws Exception {
        LibraryTest.libraryFolder();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        LibraryTest.refreshedLibrary(main);
        SettingsActivity settings = openSettings(main);
        for (int tab = 0; tab < 4; tab++) {
            settings.viewPager.setCurrentItem(tab, false);
            settle(settings, 1);
            screenshot(settings, "settings-" + tab + ".png");
        }
        // Reverse order re-sorts the open library's comics.
        java.util.List<String> order = comicOrder(main);
        tab(settings, SettingsActivity.LibrarySettingsFragment.class).findPreference("main_book_list_reverse_sorting").performClick();
        settle(main, 2);
        java.util.Collections.reverse(order);
        assertEquals(order, comicOrder(main));

        // The buttons of the Interface and Reader tabs open their screens.
        Object[][] screens = {{SettingsActivity.InterfaceSettingsFragment.class, "run_fast_setup", FirstSetupActivity.class},
                {SettingsActivity.InterfaceSettingsFragment.class, "run_backup_restore", BackupRestoreActivity.class},
                {SettingsActivity.InterfaceSettingsFragment.class, "set_storage_mode", PermissionManagerActivity.class},
                {SettingsActivity.ReaderSettingsFragment.class, "controls_setup_opt", SplitViewerSetupActivity.class},
                {SettingsActivity.ReaderSettingsFragment.class, "touch_actions", br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity.class}};
        for (Object[] screen : screens) {
            tab(settings, (Class<?>) screen[0]).findPreference((String) screen[1]).performClick();
            assertEquals(((Class<?>) screen[2]).getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }

        // The screenshot lock makes the settings, started again, a secure window.
        tab(settings, SettingsActivity.InterfaceSettingsFragment.class).findPreference("screenshot_lock").performClick();
        settle(settings, 1);
        int secure = 0;
        for (android.app.Activity shown : androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED)) {
            if (shown instanceof SettingsActivity && shown != settings) secure = shown.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE;
        }
        org.junit.Assert.assertNotEquals(0, secure);
    }

    /** The titles of the library's comic tiles, as shown; folder tiles left out. */
    static java.util.List<String> comicOrder(FlexMainActivity main) {
        androidx.recyclerview.widget.RecyclerView list = LibraryTest.libraryList(main);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String title = ((android.widget.TextView) list.getChildAt(i).findViewById(R.id.comic_title)).getText().toString();
            if (!title.equals("More")) titles.add(title);
        }
        return titles;
    }

    /** The tab's preference fragment of the given class. */
    static PreferenceFragmentCompat tab(SettingsActivity settings, Class<?> type) {
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (PreferenceFragmentCompat) fragment;
        }
        throw new AssertionError(type.getName());
    }

    static FolderManagerDialog folderManager(SettingsActivity settings) throws Exception {
        tab(settings, SettingsActivity.LibrarySettingsFragment.class).findPreference("library_folders_setup").performClick();
        settle(settings, 1);
        return (FolderManagerDialog) settings.getSupportFragmentManager().findFragmentByTag("folder_manager");
    }

    @Test
    public void aFolderAddedInTheFolderManagerIsListedAndItsRemovalDropsItsComics() throws Exception {
        File folder = LibraryTest.libraryFolder();
        LoadingHolder saved = new LoadingHolder();
        saved.folders.clear();
        saved.save();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        assertEquals(0, LibraryTest.refreshedLibrary(main).size());

        SettingsActivity settings = openSettings(main);
        FolderManagerDialog manager = folderManager(settings);
        assertEquals(View.VISIBLE, manager.rootView.findViewById(R.id.nofolder_tip).getVisibility());
        manager.rootView.findViewById(R.id.add_button).performClick();
        assertEquals(View.VISIBLE, manager.addFolderView.getVisibility());
        manager.folderBrowser.open(folder);
        manager.folderBrowser.requireView().findViewById(R.id.picker_select).performClick();
        settle(settings, 1);
        screenshot(settings, "settings-folders.png");
        ListView list = manager.rootView.findViewById(R.id.saved_folder_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, manager.rootView.findViewById(R.id.nofolder_tip).getVisibility());
        assertEquals(6, LibraryTest.refreshedLibrary(main).size());

        list.getChildAt(0).findViewById(R.id.folder_remove).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, manager.rootView.findViewById(R.id.nofolder_tip).getVisibility());
        assertEquals(0, LibraryTest.refreshedLibrary(main).size());
    }

    @Test
    public void theDrawerThemeSwitchTurnsTheMainScreenDarkThenBack() throws Exception {
        org.robolectric.android.controller.ActivityController<FlexMainActivity> main = Robolectric.buildActivity(FlexMainActivity.class).setup();
        settle(main.get(), 2);
        int light = screenColour(main.get());
        main.get().findViewById(R.id.btn_theme_switch).performClick();
        settle(main.get(), 2);
        screenshot(main.get(), "main-dark.png");
        assertEquals(2, KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("theme_mode", 1));
        org.junit.Assert.assertTrue(Integer.toHexString(screenColour(main.get())), (screenColour(main.get()) & 0xFF) < 0x80);
        // Dark, then following the system (light here), then light again.
        main.get().findViewById(R.id.btn_theme_switch).performClick();
        settle(main.get(), 2);
        main.get().findViewById(R.id.btn_theme_switch).performClick();
        settle(main.get(), 2);
        assertEquals(1, KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("theme_mode", 1));
        assertEquals(light, screenColour(main.get()));
    }

    /** The colour of the main screen's background, below its bars. */
    static int screenColour(android.app.Activity activity) {
        android.graphics.Bitmap bitmap = drawn(activity);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() - 4);
    }

    @Test
    public void theReaderFollowsTheFullscreenTimeoutTheStatusBarSwitchAndTheNotchSpace() throws Exception {
        LibraryTest.libraryFolder();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        SettingsActivity settings = openSettings(main);
        tab(settings, SettingsActivity.ReaderSettingsFragment.class).findPreference("auto_fullscreen").performClick();
        settle(settings, 1);
        View dialog = null;
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof br.com.telbetix.leitor_manga.views.preferences.FullscreenPreference.FullscreenTimeoutDialog) dialog = fragment.requireView();
        }
        ((android.widget.CompoundButton) dialog.findViewById(R.id.switchWidget)).setChecked(true);
        ((com.google.android.material.slider.RangeSlider) dialog.findViewById(R.id.slider)).setValues(3f);
        assertEquals("Controls hide after: 3 seconds", ((android.widget.TextView) dialog.findViewById(R.id.time_interval)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        tab(settings, SettingsActivity.ReaderSettingsFragment.class).findPreference("mini_status_bar").performClick();
        tab(settings, SettingsActivity.InterfaceSettingsFragment.class).findPreference("force_notch_space").performClick();

        ViewerActivity reader = ReaderTest.open(main, "Alpha").get();
        assertEquals(View.GONE, ((View) reader.findViewById(R.id.status_clock).getParent().getParent()).getVisibility());
        assertEquals(android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER, reader.getWindow().getAttributes().layoutInDisplayCutoutMode);
        View controls = reader.findViewById(R.id.controls_constraint);
        ReaderTest.tap(reader, 0.5f, 0.5f);
        settle(reader, 1);
        assertEquals(View.VISIBLE, controls.getVisibility());
        settle(reader, 2);
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void withTheAppLockOnANewStartShowsTheLibraryOnlyAfterAuthentication() throws Exception {
        android.hardware.biometrics.BiometricManager biometrics = org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.hardware.biometrics.BiometricManager.class);
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(biometrics)).setCanAuthenticate(true);
        LibraryTest.libraryFolder();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        SettingsActivity settings = openSettings(main);
        tab(settings, SettingsActivity.InterfaceSettingsFragment.class).findPreference("app_authentication").performClick();
        assertEquals(true, KuroReaderApp.getInstance().preferences.getBoolean("app_authentication", false));

        freshApp();
        main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        settle(main, 2);
        View unlock = main.findViewById(R.id.authenticate_app);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        assertEquals(null, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.view_pager)).getAdapter());
        unlock.performClick();
        settle(main, 1);
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionWithError(android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled");
        settle(main, 1);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        assertEquals(null, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.view_pager)).getAdapter());
        unlock.performClick();
        settle(main, 1);
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle(main, 2);
        assertEquals(View.GONE, unlock.getVisibility());
        assertEquals(6, LibraryTest.refreshedLibrary(main).size());
    }

    @Test
    public void aRestartSettingFlagsTheRestartAndALanguageChosenIsTheAppsLocaleAgainAfterIt() throws Exception {
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        SettingsActivity settings = openSettings(main);
        // A setting read only at start flags the restart that leaving the settings does.
        tab(settings, SettingsActivity.LibrarySettingsFragment.class).findPreference("adaptive_library_filename").performClick();
        assertEquals(true, settings.restartRequired);
        ((androidx.preference.ListPreference) tab(settings, SettingsActivity.InterfaceSettingsFragment.class).findPreference("language")).setValue("es");
        settle(settings, 1);
        assertEquals("es", androidx.appcompat.app.AppCompatDelegate.getApplicationLocales().toLanguageTags());

        // A new process starts with no locale of its own: the stored choice is applied again.
        androidx.appcompat.app.AppCompatDelegate.setApplicationLocales(androidx.core.os.LocaleListCompat.getEmptyLocaleList());
        freshApp();
        Robolectric.buildActivity(FlexMainActivity.class).setup();
        assertEquals("es", androidx.appcompat.app.AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }

    @Test
    public void theCacheTypeAndLimitAreStoredAndShownAndClearingEmptiesTheCache() throws Exception {
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "offline/Alpha.cbz");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.copy(SettingsTest.class.getResourceAsStream("/comics/Alpha.cbz"), cached.toPath());
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("filename", "Alpha.cbz");
        row.put("path", cached.getAbsolutePath());
        KuroReaderApp.getInstance().library.database.insert("offline_files", null, row);
        SettingsActivity settings = openSettings(main);
        settings.viewPager.setCurrentItem(3, false);
        PreferenceFragmentCompat files = tab(settings, SettingsActivity.FilesSettingsFragment.class);

        files.findPreference("cache_limiter_type").performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(settings, 1);
        assertEquals("By number of files: 25 files", files.findPreference("cache_limiter_type").getSummary().toString());
        files.findPreference("cache_enabled_type").performClick();
        dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cache_enabled_none).performClick();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(settings, 1);
        assertEquals("Keep no copies", files.findPreference("cache_enabled_type").getSummary().toString());

        files.findPreference("clear_download_cache").performClick();
        settle(settings, 1);
        app.dialog.CacheDeleteDialog clear = (app.dialog.CacheDeleteDialog) files.getChildFragmentManager().findFragmentByTag("delete_cache_dialog");
        assertEquals(android.text.format.Formatter.formatFileSize(settings, cached.length()),
                ((android.widget.TextView) clear.rootView.findViewById(R.id.total_cache_size)).getText().toString());
        clear.acceptButton.performClick();
        settle(settings, 1);
        assertEquals(false, cached.exists());
        assertEquals(0, KuroReaderApp.getInstance().library.getOfflineFiles().size());
        assertEquals("The cache was cleared.", ((android.widget.TextView) clear.rootView.findViewById(R.id.action_title)).getText().toString());
    }

    @Test
    public void theCacheLocationChosenIsStoredWithItsNoteAndACustomFolderAndShownAsTheSummary() throws Exception {
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        SettingsActivity settings = openSettings(main);
        settings.viewPager.setCurrentItem(3, false);
        PreferenceFragmentCompat files = tab(settings, SettingsActivity.FilesSettingsFragment.class);
        files.findPreference("cache_location").performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View note = dialog.findViewById(R.id.cache_location_note), folder = dialog.findViewById(R.id.cache_location_folder);
        assertEquals(View.GONE, note.getVisibility());
        dialog.findViewById(R.id.cache_location_external).performClick();
        assertEquals(1, KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("cache_location", 0));
        assertEquals(View.VISIBLE, note.getVisibility());
        assertEquals(View.GONE, folder.getVisibility());
        settle(settings, 1);
        screenshot(dialog.getWindow().getDecorView(), "cache-location.png");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(settings, 1);
        assertEquals("Memory card", files.findPreference("cache_location").getSummary().toString());

        // Custom: the folder selector's browser takes the folder shown, which the summary then counts on.
        files.findPreference("cache_location").performClick();
        dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cache_location_custom).performClick();
        folder = dialog.findViewById(R.id.cache_location_folder);
        assertEquals(View.VISIBLE, folder.getVisibility());
        folder.performClick();
        settle(settings, 1);
        Fragment browser = null;
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof br.com.telbetix.leitor_manga.views.widget.FolderSelectorView.FolderDialog) {
                browser = fragment.getChildFragmentManager().findFragmentById(R.id.folder_selector_fragment);
            }
        }
        browser.requireView().findViewById(R.id.picker_select).performClick();
        settle(settings, 1);
        String chosen = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(chosen, KuroReaderApp.getInstance().preferences.sharedPreferences.getString("cache_location_custom", null));
        assertEquals(br.com.telbetix.leitor_manga.utils.Utils.getFullPath(chosen),
                ((android.widget.TextView) folder.findViewById(R.id.folder_selector_path)).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(settings, 1);
        assertEquals("Custom", files.findPreference("cache_location").getSummary().toString());
    }

    @Test
    public void regionalSortingAndHighQualityThumbnailsReachWhatReadsThem() throws Exception {
        assertEquals(true, util.SortComparator.natural("Élan", "Zeta") < 0);
        assertEquals(true, util.SortComparator.natural("Vol 2", "vol 10") < 0);
        KuroReaderApp.getInstance().preferences.putBoolean("regional_sorting", false);
        assertEquals(true, util.SortComparator.natural("Élan", "Zeta") > 0);

        // The thumbnail settings are read again on each change (PreferenceChangeListener 0).
        app.ui.util.BitmapCacheConfig.instance = null;
        app.ui.util.BitmapCacheConfig config = app.ui.util.BitmapCacheConfig.getInstance();
        KuroReaderApp.getInstance().preferences.putBoolean("high_quality_thumb", true);
        for (int i = 0; i < 50 && config.config != android.graphics.Bitmap.Config.ARGB_8888; i++) Thread.sleep(20);
        assertEquals(android.graphics.Bitmap.Config.ARGB_8888, config.config);
        assertEquals(100, config.jpegQuality);
    }
}
