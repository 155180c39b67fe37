package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.reader5.LibraryGridFragment;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Managing library comics through their menu and the library's selection mode. */
public class ManageComicsTest extends AppTest {

    FlexMainActivity main;
    File folder;

    void startLibrary() throws Exception {
        folder = LibraryTest.libraryFolder();
        main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
    }

    /** Long-presses the comic's tile and gives the menu's view. */
    View menu(String title) throws Exception {
        HashMap<String, View> tiles = LibraryTest.refreshedLibrary(main);
        tiles.get(title).performLongClick();
        return page().popupMenu.contentView;
    }

    LibraryGridFragment page() {
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LibraryGridFragment) return (LibraryGridFragment) fragment;
        }
        return null;
    }

    View dialog(String tag) throws Exception {
        settle(main, 1);
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    static ComicBookData stored(String fileName) {
        for (Object item : KuroReaderApp.getInstance().library.getAllComics()) {
            if (((ComicBookData) item).FILENAME.equals(fileName)) return (ComicBookData) item;
        }
        return null;
    }

    @Test
    public void favouriteTogglesFromTheMenu() throws Exception {
        startLibrary();
        menu("Alpha").findViewById(R.id.btn_favorite).performClick();
        settle(main, 2);
        assertTrue(stored("Alpha.cbz").favorite);
        menu("Alpha").findViewById(R.id.btn_favorite).performClick();
        settle(main, 2);
        assertFalse(stored("Alpha.cbz").favorite);
    }

    @Test
    public void shareSendsTheFileThroughTheAppsProvider() throws Exception {
        startLibrary();
        menu("Beta").findViewById(R.id.popup_share).performClick();
        Intent sent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("br.com.telbetix.kuro_reader_pro.provider", stream.getAuthority());
    }

    @Test
    public void deleteRemovesTheComicItsFileOrKeepsItOut() throws Exception {
        startLibrary();
        menu("Delta").findViewById(R.id.btn_remove).performClick();
        View delete = dialog("batch_delete");
        delete.findViewById(R.id.delete_real_file).performClick();
        delete.findViewById(R.id.btn_accept).performClick();
        settle(main, 3);
        assertNull(stored("Delta.cbt"));
        assertFalse(new File(folder, "Delta.cbt").exists());

        menu("Gamma").findViewById(R.id.btn_remove).performClick();
        delete = dialog("batch_delete");
        delete.findViewById(R.id.prevent_indexation).performClick();
        delete.findViewById(R.id.btn_accept).performClick();
        settle(main, 3);
        assertNull(stored("Gamma.cb7"));
        assertTrue(new File(folder, "Gamma.cb7").exists());
        HashMap<String, View> tiles = LibraryTest.refreshedLibrary(main);
        assertFalse(tiles.containsKey("Gamma"));
        assertTrue(tiles.containsKey("Alpha"));

        // The settings' blacklist lists it; removed from there, the next refresh brings it back.
        SettingsActivity settings = SettingsTest.openSettings(main);
        SettingsTest.tab(settings, SettingsActivity.LibrarySettingsFragment.class).findPreference("library_blacklist").performClick();
        settle(settings, 1);
        View blacklist = settings.getSupportFragmentManager().findFragmentByTag("blacklist").requireView();
        android.widget.ListView kept = blacklist.findViewById(R.id.blacklist);
        assertEquals(1, kept.getChildCount());
        assertEquals("Gamma.cb7", ((android.widget.TextView) kept.getChildAt(0).findViewById(R.id.comic_name)).getText().toString());
        kept.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        assertEquals(View.VISIBLE, blacklist.findViewById(R.id.no_comics).getVisibility());
        assertTrue(LibraryTest.refreshedLibrary(main).containsKey("Gamma"));
    }

    @Test
    public void selectedComicsGetTheirStatusAndFavouriteAndGoTogether() throws Exception {
        startLibrary();
        menu("Alpha").findViewById(R.id.popup_multi_select).performClick();
        settle(main, 1);
        HashMap<String, View> tiles = LibraryTest.refreshedLibrary(main);
        tiles.get("Alpha").performClick();
        tiles.get("Beta").performClick();
        main.findViewById(R.id.selection_status).performClick();
        dialog("set_status").findViewById(R.id.save_button).performClick();
        settle(main, 3);
        main.findViewById(R.id.selection_favorite).performClick();
        dialog("favorite_selection").findViewById(R.id.btn_accept).performClick();
        settle(main, 3);
        for (String name : new String[] {"Alpha.cbz", "Beta.cbr"}) {
            assertEquals(name, 2, stored(name).readStatus);
            assertTrue(name, stored(name).favorite);
        }
        assertEquals(0, stored("Delta.cbt").readStatus);
        assertFalse(stored("Delta.cbt").favorite);

        main.findViewById(R.id.selection_delete).performClick();
        View batchDelete = dialog("batch_delete");
        batchDelete.findViewById(R.id.delete_real_file).performClick();
        batchDelete.findViewById(R.id.btn_accept).performClick();
        settle(main, 3);
        assertNull(stored("Alpha.cbz"));
        assertNull(stored("Beta.cbr"));
        assertTrue(stored("Delta.cbt") != null);
    }

    @Test
    public void infoShowsThePagesAndExportsTheSelectedOnes() throws Exception {
        startLibrary();
        // A comic of the same folder is shown by its chapter, in the format chosen in the settings.
        java.nio.file.Files.copy(new File(folder, "Beta.cbr").toPath(), new File(folder, "Beta ch 12.cbr").toPath());
        KuroReaderApp.getInstance().preferences.putString("chapter_name_format", "3");
        menu("Alpha").findViewById(R.id.btn_info).performClick();
        settle(main, 3);
        View info = main.getSupportFragmentManager().findFragmentByTag("ComicInfoPredictiveFragment").getView();
        androidx.recyclerview.widget.RecyclerView pages = info.findViewById(R.id.pages_list);
        assertEquals(3, pages.getChildCount());
        androidx.recyclerview.widget.RecyclerView related = info.findViewById(R.id.related_list);
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < related.getChildCount(); i++) {
            labels.add(((android.widget.TextView) related.getChildAt(i).findViewById(R.id.related_volume)).getText().toString());
        }
        assertTrue(labels.toString(), labels.contains("Chapter 12"));
        screenshot(main, "comic-info.png");

        info.findViewById(R.id.select_mode).performClick();
        pages.getChildAt(0).performClick();
        pages.getChildAt(2).performClick();
        settle(main, 1);
        info.findViewById(R.id.create_cbz_btn).performClick();
        settle(main, 3);
        File exported = new File(folder, "Alpha (2).cbz");
        assertTrue(exported.exists());
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(exported)) {
            assertEquals(2, java.util.Collections.list(zip.entries()).size());
            assertTrue(zip.getEntry("01.png") != null && zip.getEntry("03.png") != null);
        }
    }

    @Test
    public void aComicGoesIntoANewCollectionWhichIsRenamedThenDeleted() throws Exception {
        startLibrary();
        menu("Alpha").findViewById(R.id.popup_collection).performClick();
        settle(main, 1);
        DialogFragment collections = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("manage_collection_dialog");
        collections.getView().findViewById(R.id.add_button).performClick();
        settle(main, 1);
        View create = ((DialogFragment) collections.getChildFragmentManager().findFragmentByTag("create_collection")).getView();
        com.google.android.material.textfield.TextInputLayout name = create.findViewById(R.id.edit_name);
        create.findViewById(R.id.btn_accept).performClick();
        assertEquals(main.getString(R.string.library_collection_name_not_empty), name.getError().toString());
        name.getEditText().setText("Favourites of 2026");
        create.findViewById(R.id.btn_accept).performClick();
        settle(main, 1);

        androidx.recyclerview.widget.RecyclerView rows = collections.getView().findViewById(R.id.collection_list);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        settle(main, 1);
        model.ComicCollection collection = (model.ComicCollection) KuroReaderApp.getInstance().library.getCollections().get(0);
        assertEquals("Favourites of 2026", collection.name);
        assertTrue(KuroReaderApp.getInstance().library.getCollectionIds(stored("Alpha.cbz").id).contains(collection.id));

        // A long press opens the collection's info: an empty name is refused, a new one is listed.
        View info = collectionInfo(collections, rows);
        info.findViewById(R.id.edit_button).performClick();
        com.google.android.material.textfield.TextInputLayout rename = info.findViewById(R.id.edit_name);
        rename.getEditText().setText(" ");
        info.findViewById(R.id.edit_save_button).performClick();
        assertEquals(main.getString(R.string.library_collection_name_not_empty), rename.getError().toString());
        rename.getEditText().setText("Read in 2026");
        info.findViewById(R.id.edit_save_button).performClick();
        settle(main, 1);
        assertEquals("Read in 2026", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());

        // Deleted, it leaves the list; its comic stays in the library.
        info = collectionInfo(collections, rows);
        info.findViewById(R.id.delete_button).performClick();
        info.findViewById(R.id.btn_accept_delete).performClick();
        settle(main, 1);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(KuroReaderApp.getInstance().library.getCollections().isEmpty());
        assertTrue(stored("Alpha.cbz") != null);
    }

    View collectionInfo(DialogFragment collections, androidx.recyclerview.widget.RecyclerView rows) throws Exception {
        rows.getChildAt(0).performLongClick();
        settle(main, 1);
        return ((DialogFragment) collections.getChildFragmentManager().findFragmentByTag("collection_info")).getView();
    }

    /** Refreshes the library and gives the colour at the middle of the comic's cover tile. */
    int coverColour(String title) throws Exception {
        HashMap<String, View> tiles = LibraryTest.refreshedLibrary(main);
        android.graphics.Bitmap cover = ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) tiles.get(title).findViewById(R.id.comic_cover)).getDrawable()).getBitmap();
        return cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2);
    }

    @Test
    public void theCoverBecomesTheChosenPage() throws Exception {
        startLibrary();
        // A comic that cannot be opened keeps the error that names why.
        menu("Broken").findViewById(R.id.popup_change_cover).performClick();
        dialog("cover_selector").findViewById(R.id.open_page_selector_btn).performClick();
        settle(main, 1);
        app.dialog.CoverSelectorFragment failed = (app.dialog.CoverSelectorFragment) main.getSupportFragmentManager().findFragmentByTag("cover_selector");
        assertEquals("Zip Error: unknown format", ((android.widget.TextView) failed.errorView.findViewById(R.id.error_message)).getText().toString());
        failed.dismiss();
        settle(main, 1);

        menu("Alpha").findViewById(R.id.popup_change_cover).performClick();
        View selector = dialog("cover_selector");
        selector.findViewById(R.id.open_page_selector_btn).performClick();
        settle(main, 3);
        androidx.recyclerview.widget.RecyclerView pages = selector.findViewById(R.id.page_list);
        assertEquals(3, pages.getChildCount());
        pages.getChildAt(1).findViewById(R.id.thumb_container).performClick();
        settle(main, 3);
        selector.findViewById(R.id.crop_btn).performClick();
        settle(main, 3);

        int color = coverColour("Alpha");
        assertTrue(Integer.toHexString(color), android.graphics.Color.green(color) > 2 * android.graphics.Color.red(color));
    }

    @Test
    public void theCoverBecomesAChosenImage() throws Exception {
        startLibrary();
        File image = new File(folder, "yellow.png");
        android.graphics.Bitmap yellow = android.graphics.Bitmap.createBitmap(60, 90, android.graphics.Bitmap.Config.ARGB_8888);
        yellow.eraseColor(android.graphics.Color.YELLOW);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            yellow.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        menu("Delta").findViewById(R.id.popup_change_cover).performClick();
        View selector = dialog("cover_selector");
        selector.findViewById(R.id.open_external_image).performClick();
        Intent pick = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Shadows.shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        settle(main, 2);
        selector.findViewById(R.id.crop_btn).performClick();
        settle(main, 3);

        int color = coverColour("Delta");
        assertTrue(Integer.toHexString(color), android.graphics.Color.blue(color) < 64 && android.graphics.Color.green(color) > 192);
    }

    @Test
    public void infoMarksTheComicAndOpensAPageInTheReader() throws Exception {
        startLibrary();
        menu("Beta").findViewById(R.id.btn_info).performClick();
        settle(main, 3);
        View info = main.getSupportFragmentManager().findFragmentByTag("ComicInfoPredictiveFragment").getView();
        info.findViewById(R.id.btn_favorite).performClick();
        ((android.widget.Spinner) info.findViewById(R.id.read_state)).setSelection(3);
        settle(main, 2);
        assertTrue(stored("Beta.cbr").favorite);
        assertEquals(2, stored("Beta.cbr").readStatus);
        assertEquals(3, stored("Beta.cbr").currentPage);

        androidx.recyclerview.widget.RecyclerView pages = info.findViewById(R.id.pages_list);
        pages.getChildAt(1).performClick();
        Intent reader = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(2, ((ComicBookData) reader.getParcelableExtra("comic_data")).currentPage);
    }
}
