package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.io.File;
import java.security.Permission;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Backup and restore: a backup file of the library and the settings, restored over later changes. */
public class BackupTest extends AppTest {

    /** Keeps the JVM running where the app ends its process to start again. */
    static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit");
        }
    }

    @Test
    public void aBackupOfTheLibraryAndSettingsBringsBothBackWhenRestored() throws Exception {
        LibraryTest.libraryFolder();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        LibraryTest.refreshedLibrary(main);
        ComicBookData alpha = ManageComicsTest.stored("Alpha.cbz");
        alpha.favorite = true;
        KuroReaderApp.getInstance().library.saveComic(alpha);
        KuroReaderApp.getInstance().preferences.putBoolean("mini_status_bar", false);

        BackupRestoreActivity screen = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        File backup = new File(screen.getCacheDir(), "backup.krbx");
        screen.findViewById(R.id.backup_create).performClick();
        Intent create = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertTrue(create.getStringExtra(Intent.EXTRA_TITLE).matches("KuroReader_Backup_\\(\\d{4}-\\d\\d-\\d\\d\\)\\.krbx"));
        Shadows.shadowOf(screen).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        settle(screen, 2);
        try (ZipFile zip = new ZipFile(backup)) {
            assertTrue(zip.getEntry("library.db").getSize() > 0 && zip.getEntry("settings.xml").getSize() > 0);
        }

        // Changed after the backup: the setting, and the comic taken out of the library.
        KuroReaderApp.getInstance().preferences.putBoolean("mini_status_bar", true);
        KuroReaderApp.getInstance().library.deleteComic(alpha);

        screen.findViewById(R.id.backup_select).performClick();
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(backup)));
        ((CheckBox) screen.findViewById(R.id.backup_library)).setChecked(true);
        assertTrue(((CheckBox) screen.findViewById(R.id.backup_settings)).isChecked());
        ((CheckBox) screen.findViewById(R.id.backup_accept)).setChecked(true);
        System.setSecurityManager(new NoExit());
        try {
            screen.findViewById(R.id.backup_restore).performClick();
            settle(screen, 3);
        } finally {
            System.setSecurityManager(null);
        }
        // The app starts again; the new process reads the restored settings and library.
        assertEquals(FlexMainActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.getSharedPreferences(screen.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        freshApp();
        KuroReaderApp.getInstance().init();
        assertEquals(false, KuroReaderApp.getInstance().preferences.sharedPreferences.getBoolean("mini_status_bar", true));
        assertTrue(ManageComicsTest.stored("Alpha.cbz").favorite);
    }
}
