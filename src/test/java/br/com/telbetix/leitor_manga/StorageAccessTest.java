package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;

import app.helpers.FileUriHelper;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.views.widget.CheckableViewGroup;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The storage access screen: a folder tree granted through the system picker, or the minimal mode. */
public class StorageAccessTest extends AppTest {

    @Test
    public void aFolderGrantedIsStoredForItsFilesAndTheMinimalModeIsStored() throws Exception {
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "Comics");
        folder.mkdirs();
        String file = new File(folder, "Alpha.cbz").getAbsolutePath();
        // As a file action that may not change the file starts it (FileActionDialog, request 1021).
        PermissionManagerActivity ask = Robolectric.buildActivity(PermissionManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PermissionManagerActivity.class).putExtra("path", file)).setup().get();
        settle(ask, 1);
        screenshot(ask, "storage-access.png");
        ask.findViewById(R.id.request_permission).performClick();
        Intent picker = Shadows.shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = Uri.parse(FileUriHelper.getTreeUri(folder.getAbsolutePath()));
        Shadows.shadowOf(ask).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        assertTrue(ask.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(ask).getResultCode());
        assertEquals(tree, KuroReaderApp.getInstance().preferences.getUriForPath(ask, file));

        // Without a folder the screen chooses the storage mode; minimal mode is stored, then the app starts again.
        PermissionManagerActivity mode = Robolectric.buildActivity(PermissionManagerActivity.class).setup().get();
        ((CompoundButton) ((CheckableViewGroup) mode.findViewById(R.id.storage_mode_selector)).getChildAt(0)).setChecked(true);
        System.setSecurityManager(new BackupTest.NoExit());
        try {
            mode.findViewById(R.id.permission_allow).performClick();
            // The app's restart ends its process.
            org.junit.Assert.assertThrows(SecurityException.class, () -> settle(mode, 1));
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(KuroReaderApp.getInstance().preferences.getBoolean("minimal_mode", false));
    }

    @Test
    public void theFolderGrantsScreenShowsAFolderWithoutAccessInRedUntilItIsGranted() throws Exception {
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "Manga");
        app.storage.LoadingHolder holder = new app.storage.LoadingHolder();
        holder.folders.add(new app.library.LibraryFolder(folder.getAbsolutePath(), false));
        holder.save();
        br.com.telbetix.leitor_manga.activities.SAFMigrationAndroid11Activity screen =
                Robolectric.buildActivity(br.com.telbetix.leitor_manga.activities.SAFMigrationAndroid11Activity.class).setup().get();
        settle(screen, 1);
        screenshot(screen, "folder-grants.png");
        android.view.View row = ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.folder_list)).getChildAt(0);
        assertEquals("Manga", ((android.widget.TextView) row.findViewById(R.id.comic_name)).getText().toString());
        assertEquals(0xFFFF4444, ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
        row.performClick();
        Intent picker = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(FileUriHelper.getTreeUri(folder.getAbsolutePath()))));
        settle(screen, 1);
        row = ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.folder_list)).getChildAt(0);
        assertEquals(0, ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
        screen.findViewById(R.id.close_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
