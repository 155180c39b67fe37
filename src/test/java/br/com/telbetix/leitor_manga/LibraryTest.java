package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.library.LibraryFolder;
import app.storage.LoadingHolder;

import br.com.telbetix.kuro_reader_pro.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The library: a refresh lists the comics of the library folder with their covers. */
public class LibraryTest extends AppTest {

    static final String[] COMICS = {"Alpha.cbz", "Beta.cbr", "Gamma.cb7", "Delta.cbt", "Broken.cbz"};

    /** Copies the test comics into a new folder and makes it the library's folder. */
    static File libraryFolder() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Comics");
        folder.mkdirs();
        for (String name : COMICS) {
            try (InputStream in = LibraryTest.class.getResourceAsStream("/comics/" + name)) {
                Files.copy(in, new File(folder, name).toPath());
            }
        }
        File more = new File(folder, "More");
        more.mkdirs();
        Files.copy(new File(folder, "Alpha.cbz").toPath(), new File(more, "Omega.cbz").toPath());
        LoadingHolder holder = new LoadingHolder();
        holder.folders.add(new LibraryFolder(folder.getAbsolutePath(), false));
        holder.save();
        return folder;
    }

    /** Starts the main screen, refreshes the library from the menu and gives the comic tiles by title. */
    /** The library page's list (the history and file pages have lists of their own). */
    static RecyclerView libraryList(FlexMainActivity activity) {
        for (androidx.fragment.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.isAdded() && (page instanceof app.reader5.LibraryGridFragment || page instanceof app.reader5.LibraryFragment
                    || page instanceof app.reader5.ThemeChangeListener)) return page.requireView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no library page");
    }

    static HashMap<String, View> refreshedLibrary(FlexMainActivity activity) throws Exception {
        settle(activity);
        activity.findViewById(R.id.btn_refresh_library).performClick();
        settle(activity);
        RecyclerView list = libraryList(activity);
        HashMap<String, View> tiles = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            tiles.put(((TextView) tile.findViewById(R.id.comic_title)).getText().toString(), tile);
        }
        return tiles;
    }

    @Test
    public void listModesShowFolderTilesOrEveryComic() throws Exception {
        libraryFolder();
        android.content.SharedPreferences preferences = br.com.telbetix.leitor_manga.KuroReaderApp.getInstance().preferences.sharedPreferences;
        preferences.edit().putInt("library_list_mode", 2).commit();
        FlexMainActivity activity = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        HashMap<String, View> tiles = refreshedLibrary(activity);
        assertEquals(tiles.keySet().toString(), 6, tiles.size());
        assertTrue(tiles.containsKey("Omega"));

        preferences.edit().putInt("library_list_mode", 1).commit();
        tiles = refreshedLibrary(activity);
        screenshot(activity, "library-folders.png");
        assertEquals(tiles.keySet().toString(), 2, tiles.size());
        assertTrue(tiles.containsKey("Comics"));
        assertTrue(tiles.containsKey("More"));
        // A folder of five comics and a subfolder of one shows three covers and counts six.
        app.comic.holder.FolderGridHolder comics = (app.comic.holder.FolderGridHolder) libraryList(activity).getChildViewHolder(tiles.get("Comics"));
        assertEquals(3, comics.comics.size());
        assertEquals("6 comics", comics.countText.getText().toString());
    }

    @Test
    public void refreshListsEachFormatWithItsCover() throws Exception {
        libraryFolder();
        FlexMainActivity activity = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        HashMap<String, View> tiles = refreshedLibrary(activity);
        screenshot(activity, "library.png");
        assertEquals(tiles.keySet().toString(), 6, tiles.size());
        for (String title : new String[] {"Alpha", "Beta", "Gamma", "Delta"}) {
            ImageView cover = tiles.get(title).findViewById(R.id.comic_cover);
            assertTrue(title, cover.getDrawable() instanceof BitmapDrawable);
            assertEquals(title, 0xFFD03030, ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(2, 2));
        }
        ImageView broken = tiles.get("Broken").findViewById(R.id.comic_cover);
        assertEquals(R.drawable.ic_broken_image, Shadows.shadowOf(broken.getDrawable()).getCreatedFromResId());
        // Each refresh loads the tiles again; the broken-image art they showed stays drawable.
        for (int i = 0; i < 2; i++) tiles = refreshedLibrary(activity);
        screenshot(activity, "library-refreshed.png");
        broken = tiles.get("Broken").findViewById(R.id.comic_cover);
        assertEquals(R.drawable.ic_broken_image, Shadows.shadowOf(broken.getDrawable()).getCreatedFromResId());
        assertEquals(0xFFD03030, ((BitmapDrawable) ((ImageView) tiles.get("Alpha").findViewById(R.id.comic_cover)).getDrawable()).getBitmap().getPixel(2, 2));

        tiles.get("More").performClick();
        settle(activity);
        assertEquals("More", ((TextView) activity.findViewById(R.id.library_title)).getText().toString());
        RecyclerView list = libraryList(activity);
        assertEquals(1, list.getChildCount());
        assertEquals("Omega", ((TextView) list.getChildAt(0).findViewById(R.id.comic_title)).getText().toString());
        activity.onBackPressed();
        settle(activity);
        assertEquals(6, list.getChildCount());

        tiles.get("Alpha").performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ViewerActivity.class.getName(), started.getComponent().getClassName());
    }
}
