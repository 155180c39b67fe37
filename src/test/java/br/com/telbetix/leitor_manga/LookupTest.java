package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.textfield.TextInputLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import model.ComicEditEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Filling the editor in from the Vine API and from a manga web page, served by stubs/lookup/server.py. */
public class LookupTest extends AppTest {

    static final String KEY = "stand-in-key-7f3a";
    static Process server;
    static String address;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("python3", "stubs/lookup/server.py", "--key", KEY).redirectErrorStream(true).start();
        address = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    ComicEditorNewActivity editor;
    View page;

    void openEditor() throws Exception {
        editor = EditorTest.startEditor(new File(LibraryTest.libraryFolder(), "Alpha.cbz"));
        page = EditorTest.editPage(editor);
    }

    View dialog(String tag) {
        return EditorTest.dialog(editor.getSupportFragmentManager(), tag).getView();
    }

    static void tapRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(title + " is not listed");
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void vineKeyIsCheckedThenAnIssueFoundFillsTheEditor() throws Exception {
        openEditor();
        SharedPreferences settings = KuroReaderApp.getInstance().preferences.sharedPreferences;
        page.findViewById(R.id.btn_vine_api).performClick();
        settle(editor, 1);
        View intro = dialog("web_scrapper");
        ((TextInputLayout) intro.findViewById(R.id.metadata_vine_url)).getEditText().setText(address + "/api/");
        ((TextInputLayout) intro.findViewById(R.id.api_key_value)).getEditText().setText("wrong-key");
        intro.findViewById(R.id.btn_save_key).performClick();
        settle(editor, 3);
        assertEquals(editor.getString(R.string.metadata_vine_error_invalid_key),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertNull(settings.getString("vine_api_key", null));
        assertTrue(intro.findViewById(R.id.btn_save_key).isEnabled());

        ((TextInputLayout) intro.findViewById(R.id.api_key_value)).getEditText().setText(KEY);
        intro.findViewById(R.id.btn_save_key).performClick();
        settle(editor, 3);
        assertEquals(KEY, settings.getString("vine_api_key", null));
        assertEquals(address + "/api", settings.getString("vine_api_url", null));

        page.findViewById(R.id.btn_vine_api).performClick();
        settle(editor, 1);
        View search = dialog("vine_api_search");
        ((EditText) search.findViewById(R.id.search_field)).setText("harbor lights");
        search.findViewById(R.id.search_button).performClick();
        settle(editor, 3);
        RecyclerView results = search.findViewById(R.id.results_list);
        assertEquals(2, rows(results));
        tapRow(results, "Harbor Lights");
        settle(editor, 3);
        assertEquals(2, rows(results));
        tapRow(results, "The First Night");
        settle(editor, 3);
        assertEquals(View.VISIBLE, search.findViewById(R.id.apply_panel).getVisibility());
        search.findViewById(R.id.apply_btn).performClick();
        settle(editor, 1);

        ComicEditEntry metadata = editor.metadata;
        assertEquals("Harbor Lights", metadata.series);
        // Its issue number is not a whole number.
        assertEquals("1.5", metadata.number);
        assertEquals("The First Night", metadata.title);
        assertEquals(2018, metadata.year);
        assertEquals(3, metadata.month);
        assertEquals("Lia Moreno", metadata.writer);
        assertEquals("Drama, Mystery", metadata.genre);
        assertEquals("North Press", metadata.publisher);
        assertEquals("Harbor Lights", ((EditText) page.findViewById(R.id.edit_comic_series)).getText().toString());
    }

    @Test
    public void webPageOfAMangaFillsTheFieldsItShows() throws Exception {
        openEditor();
        KuroReaderApp.getInstance().preferences.sharedPreferences.edit().putString("web_lookup_server", address).commit();
        // The clipboard holds a link, which has no text.
        ((android.content.ClipboardManager) editor.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newRawUri("link", android.net.Uri.parse("content://com.example.files/page")));
        page.findViewById(R.id.btn_web).performClick();
        settle(editor, 1);
        View lookup = dialog("web_scrapper");
        ((EditText) lookup.findViewById(R.id.filter_text_view)).setText("https://myanimelist.net/manga/2001/Paper_Moon");
        lookup.findViewById(R.id.generate_button).performClick();
        settle(editor, 3);

        ComicEditEntry metadata = editor.metadata;
        assertEquals("Paper Moon", metadata.title);
        assertEquals("Sato Hana", metadata.writer);
        assertEquals("Sato Hana", metadata.penciller);
        assertEquals("Fantasy, Slice of Life", metadata.genre);
        assertEquals("A girl folds paper & the moon answers.", metadata.summary);
        assertEquals("https://myanimelist.net/manga/2001/Paper_Moon", metadata.web);
        assertTrue(metadata.notes, metadata.notes.contains("MAL_ID=2001"));
        assertEquals("Paper Moon", ((EditText) page.findViewById(R.id.edit_comic_title)).getText().toString());
    }
}
