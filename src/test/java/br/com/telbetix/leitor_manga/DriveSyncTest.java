package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.cloud.SignInStandInActivity;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.fragment.GoogleDriveSyncFragment;

import database.DatabaseHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Google Drive sync through the sign-in stand-in, against stubs/drive/server.py. */
public class DriveSyncTest extends AppTest {

    static Process server;
    static String address;
    static File driveFolder;

    @BeforeClass
    public static void startServer() throws Exception {
        driveFolder = Files.createTempDirectory("drive").toFile();
        server = new ProcessBuilder("python3", "stubs/drive/server.py", "--dir", driveFolder.getPath()).redirectErrorStream(true).start();
        address = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void emptyDrive() {
        for (File file : driveFolder.listFiles()) file.delete();
    }

    /** The Drive sync dialog opened from the main screen's menu, its sign-in button tapped. */
    static GoogleDriveSyncFragment openSync(FlexMainActivity main) throws Exception {
        KuroReaderApp.getInstance().preferences.putString("gd_root_url", address + "/");
        main.findViewById(R.id.btn_gdrive_sync).performClick();
        settle(main, 1);
        GoogleDriveSyncFragment sync = (GoogleDriveSyncFragment) main.getSupportFragmentManager().findFragmentByTag("drive_sync");
        sync.signInButton.performClick();
        return sync;
    }

    /** Signs in with the stand-in's account and syncs; gives the dialog. */
    static GoogleDriveSyncFragment signInAndSync(FlexMainActivity main) throws Exception {
        GoogleDriveSyncFragment sync = openSync(main);
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        SignInStandInActivity account = Robolectric.buildActivity(SignInStandInActivity.class, started).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(main).receiveResult(started, Shadows.shadowOf(account).getResultCode(), Shadows.shadowOf(account).getResultIntent());
        assertEquals("Signed in as " + SignInStandInActivity.ACCOUNT, sync.accountView.getText().toString());
        sync.signInButton.performClick();
        settle(main, 4);
        return sync;
    }

    static File[] driveFiles() {
        return driveFolder.listFiles((dir, name) -> name.endsWith(".json"));
    }

    @Test
    public void theLibrarySyncedToDriveComesBackToAFreshAppSignedInThere() throws Exception {
        LibraryTest.libraryFolder();
        ActivityController<FlexMainActivity> started = Robolectric.buildActivity(FlexMainActivity.class).setup();
        FlexMainActivity main = started.get();
        LibraryTest.refreshedLibrary(main);
        ComicBookData alpha = ManageComicsTest.stored("Alpha.cbz");
        alpha.favorite = true;
        KuroReaderApp.getInstance().library.saveComic(alpha);
        KuroReaderApp.getInstance().preferences.putBoolean("mini_status_bar", false);

        GoogleDriveSyncFragment sync = signInAndSync(main);
        assertEquals("KuroReader_Sync.krbx", ((TextView) sync.filesView.getChildAt(0)).getText().toString());
        assertEquals(1, driveFiles().length);
        File content = new File(driveFolder, driveFiles()[0].getName().replace(".json", ""));
        try (ZipFile zip = new ZipFile(content)) {
            assertTrue(zip.getEntry("library.db").getSize() > 0 && zip.getEntry("settings.xml").getSize() > 0);
        }
        // Synced again from the app that uploaded it: the one file is replaced, nothing is fetched.
        sync.signInButton.performClick();
        settle(main, 3);
        assertEquals(1, driveFiles().length);
        assertEquals(1, sync.filesView.getChildCount());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        // A fresh app: no library, no settings, signed in to the same Drive.
        started.pause().stop().destroy();
        DatabaseHelper.get(main).close();
        main.deleteDatabase(DatabaseHelper.NAME);
        KuroReaderApp.getInstance().preferences.sharedPreferences.edit().clear().commit();
        settle(main, 1);
        freshApp();
        KuroReaderApp.getInstance().init();
        FlexMainActivity fresh = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        System.setSecurityManager(new BackupTest.NoExit());
        try {
            signInAndSync(fresh);
        } catch (SecurityException exit) {
            // The app ends its process to start again on what it fetched.
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(FlexMainActivity.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        fresh.getSharedPreferences(fresh.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        freshApp();
        KuroReaderApp.getInstance().init();
        assertEquals(false, KuroReaderApp.getInstance().preferences.sharedPreferences.getBoolean("mini_status_bar", true));
        assertTrue(ManageComicsTest.stored("Alpha.cbz").favorite);
    }

    @Test
    public void aCancelledSignInSaysSoAndOffersTheButtonAgain() throws Exception {
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        GoogleDriveSyncFragment sync = openSync(main);
        Shadows.shadowOf(main).receiveResult(Shadows.shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
        assertEquals("Sign-in cancelled.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_title)).getText().toString());
        assertTrue(sync.signInButton.isEnabled());
        assertNull(KuroReaderApp.getInstance().preferences.sharedPreferences.getString("gd_account", null));
    }

    @Test
    public void signedInTheMainScreenSyncsWhenDueAndClosingAComicSyncsAgain() throws Exception {
        LibraryTest.libraryFolder();
        SharedPreferences preferences = KuroReaderApp.getInstance().preferences.sharedPreferences;
        preferences.edit().putString("gd_root_url", address + "/").putString("gd_account", SignInStandInActivity.ACCOUNT).commit();
        // Never synced: auto-sync is due at once.
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        settle(main, 3);
        assertEquals(1, driveFiles().length);
        long firstSync = preferences.getLong("gd_last_sync", 0);
        long hour = 3600_000L;
        assertEquals(firstSync + 24 * hour, preferences.getLong("gd_next_sync", 0), 60_000);

        ViewerActivity reader = ReaderTest.open(main, "Alpha").get();
        ReaderTest.key(reader, KeyEvent.KEYCODE_ESCAPE);
        settle(reader, 3);
        assertTrue(preferences.getLong("gd_last_sync", 0) > firstSync);
        assertEquals(1, driveFiles().length);

        preferences.edit().putInt("gd_sync_interval_time", 2).commit();
        assertEquals(System.currentTimeMillis() + 2 * hour, preferences.getLong("gd_next_sync", 0), 60_000);
        preferences.edit().putBoolean("gd_enabled_autosync", false).commit();
        preferences.edit().putInt("gd_sync_interval_time", 3).commit();
        assertEquals(0, preferences.getLong("gd_next_sync", -1));
    }
}
