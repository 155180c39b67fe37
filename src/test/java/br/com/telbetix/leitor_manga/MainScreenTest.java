package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.reader5.ComicPagerFragment;
import app.reader5.DrawerFragment;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The main screen's other pages, reached from its menu: the history and the file manager. */
public class MainScreenTest extends AppTest {

    /**
     * Back from the reader, as the system does it: the main screen was stopped under the reader and
     * comes back once it is closed (only then does the screen end the reader's opening transition).
     */
    static void backFrom(ActivityController<ViewerActivity> reader, ActivityController<FlexMainActivity> main) {
        main.pause().stop();
        reader.pause().stop().destroy();
        main.restart().resume();
    }

    @Test
    public void theHistoryListsTheComicsReadLastFirstAndATapReopensOneWhereItWasLeft() throws Exception {
        LibraryTest.libraryFolder();
        ActivityController<FlexMainActivity> controller = Robolectric.buildActivity(FlexMainActivity.class).setup();
        FlexMainActivity main = controller.get();
        for (String title : new String[] {"Alpha", "Beta"}) {
            ActivityController<ViewerActivity> reader = ReaderTest.open(main, title);
            ReaderTest.tap(reader.get(), 0.9f, 0.5f);
            backFrom(reader, controller);
            // The time a comic was last read is kept in seconds.
            Thread.sleep(1100);
        }
        main.findViewById(R.id.bnt_menu_history).performClick();
        settle(main, 3);
        RecyclerView list = ((DrawerFragment) main.currentFragment()).recyclerView;
        screenshot(main, "history.png");
        assertEquals("Beta.cbr", historyTitle(list, 0));
        assertEquals("Alpha.cbz", historyTitle(list, 1));
        for (int i = 0; i < 2; i++) {
            ImageView cover = list.getChildAt(i).findViewById(R.id.comic_cover);
            android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) cover.getDrawable()).getBitmap();
            assertEquals(ReaderTest.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }

        // Cleared from the menu, the history keeps no time of reading: the library's order comes back.
        main.findViewById(R.id.clear_history).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(main, 2);
        assertEquals("Alpha.cbz", historyTitle(list, 0));

        list.getChildAt(0).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        ViewerActivity reader = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
        settle(reader);
        assertEquals(2, ComicPagerFragment.lastInstance.currentPage);
        assertEquals(ReaderTest.GREEN, ReaderTest.shownColor(reader));
    }

    static String historyTitle(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.comic_title)).getText().toString();
    }

    /** The names the file manager lists, in order. */
    static java.util.List<String> listed(FileManagerFlexFragment files) {
        RecyclerView list = files.getView().findViewById(R.id.recycler_view);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }

    static View row(FileManagerFlexFragment files, String name) {
        RecyclerView list = files.getView().findViewById(R.id.recycler_view);
        return list.getChildAt(listed(files).indexOf(name));
    }

    /** Long-presses the file's row and picks the menu's item (0 info, 1 rename, 2 delete); gives the dialog's view. */
    static View fileAction(FlexMainActivity main, FileManagerFlexFragment files, String name, int item) throws Exception {
        row(files, name).performLongClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        settle(main, 1);
        return ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("batch_delete")).getView();
    }

    @Test
    public void theFilesPageBrowsesAFolderShowsAFileOpensItAndRenamesAndDeletesFiles() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Files");
        new File(folder, "Sub").mkdirs();
        for (String name : new String[] {"Alpha.cbz", "Beta.cbr"}) {
            try (java.io.InputStream in = getClass().getResourceAsStream("/comics/" + name)) {
                java.nio.file.Files.copy(in, new File(folder, name).toPath());
            }
        }
        ActivityController<FlexMainActivity> controller = Robolectric.buildActivity(FlexMainActivity.class).setup();
        FlexMainActivity main = controller.get();
        settle(main, 2);
        main.findViewById(R.id.btn_menu_files).performClick();
        settle(main, 1);
        FileManagerFlexFragment files = (FileManagerFlexFragment) main.currentFragment();
        files.open(folder.getAbsolutePath());
        settle(main, 1);
        assertEquals(java.util.Arrays.asList("Sub", "Alpha.cbz", "Beta.cbr"), listed(files));
        // The comic's row shows its red cover (kept in 16-bit colour).
        ImageView cover = row(files, "Alpha.cbz").findViewById(R.id.file_icon);
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) cover.getDrawable()).getBitmap();
        int colour = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(colour), android.graphics.Color.red(colour) > 200 && android.graphics.Color.green(colour) < 64);

        // A folder opens; back leaves it before it leaves the page.
        row(files, "Sub").performClick();
        settle(main, 1);
        assertEquals(0, listed(files).size());
        main.onBackPressed();
        settle(main, 1);
        assertEquals(3, listed(files).size());

        // A tap shows the file's size and pages; its button reads it.
        row(files, "Alpha.cbz").performClick();
        settle(main, 3);
        View info = main.getSupportFragmentManager().findFragmentByTag("file_info").getView();
        assertEquals(android.text.format.Formatter.formatFileSize(main, new File(folder, "Alpha.cbz").length()),
                ((TextView) info.findViewById(R.id.file_size)).getText().toString());
        assertEquals("3 pages", ((TextView) info.findViewById(R.id.file_pages)).getText().toString());
        info.findViewById(R.id.read_button).performClick();
        ActivityController<ViewerActivity> reader = Robolectric.buildActivity(ViewerActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
        settle(reader.get());
        assertEquals(ReaderTest.RED, ReaderTest.shownColor(reader.get()));
        backFrom(reader, controller);
        main.onBackPressed();
        settle(main, 1);

        // Renaming: an empty name is refused; a new one renames the file on disk and in the list.
        View rename = fileAction(main, files, "Beta.cbr", 1);
        com.google.android.material.textfield.TextInputLayout name = rename.findViewById(R.id.file_rename_edit);
        name.getEditText().setText("  ");
        rename.findViewById(R.id.btn_accept_dialog).performClick();
        assertEquals(main.getString(R.string.cloud_login_field_not_empty), name.getError().toString());
        name.getEditText().setText("Beta?.cbr");
        rename.findViewById(R.id.btn_accept_dialog).performClick();
        assertEquals(main.getString(R.string.error_file_invalid_name), name.getError().toString());
        name.getEditText().setText("Beta.cbr ");
        rename.findViewById(R.id.btn_accept_dialog).performClick();
        assertEquals(main.getString(R.string.error_file_invalid_name_same), name.getError().toString());
        name.getEditText().setText("Gamma.cbr");
        rename.findViewById(R.id.btn_accept_dialog).performClick();
        settle(main, 2);
        assertTrue(new File(folder, "Gamma.cbr").exists() && !new File(folder, "Beta.cbr").exists());
        assertEquals(java.util.Arrays.asList("Sub", "Alpha.cbz", "Gamma.cbr"), listed(files));

        // Deleting removes the file.
        fileAction(main, files, "Alpha.cbz", 2).findViewById(R.id.btn_accept_dialog).performClick();
        settle(main, 2);
        assertTrue(!new File(folder, "Alpha.cbz").exists());
        assertEquals(java.util.Arrays.asList("Sub", "Gamma.cbr"), listed(files));
    }

    @Test
    public void aFileChosenThroughTheMenuOpensInTheReaderAndTheShortcutsMoveBetweenPages() throws Exception {
        File comic = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Chosen.cbz");
        comic.getParentFile().mkdirs();
        try (java.io.InputStream in = getClass().getResourceAsStream("/comics/Alpha.cbz")) {
            java.nio.file.Files.copy(in, comic.toPath());
        }
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        settle(main, 2);
        main.findViewById(R.id.btn_open_external).performClick();
        Intent picker = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Shadows.shadowOf(main).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(comic)));
        Intent view = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        ViewerActivity reader = Robolectric.buildActivity(ViewerActivity.class, view).setup().get();
        settle(reader);
        assertEquals(1, ComicPagerFragment.lastInstance.currentPage);
        assertEquals(ReaderTest.RED, ReaderTest.shownColor(reader));

        // Ctrl+F3 shows the files, Ctrl+F1 the history, Ctrl+F2 the library; Ctrl+G opens the Drive sync.
        int[][] keys = {{KeyEvent.KEYCODE_F3, 2}, {KeyEvent.KEYCODE_F1, 1}, {KeyEvent.KEYCODE_F2, 0}};
        for (int[] key : keys) {
            main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key[0], 0, KeyEvent.META_CTRL_ON));
            settle(main, 1);
            assertEquals(key[1], main.viewPager.getCurrentItem());
        }
        main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_G, 0, KeyEvent.META_CTRL_ON));
        settle(main, 1);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("drive_sync") != null);
    }
}
