package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;


import app.comic.editor.AdvancedMetadataFragment;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;

import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import model.ComicEditEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Editing a comic's metadata and table of contents in the comic editor. */
public class EditorTest extends AppTest {

    ComicEditorNewActivity editor;

    /** Opens the editor from the comic's menu in the library, as the user does. */
    void openFromLibrary(String title) throws Exception {
        ManageComicsTest library = new ManageComicsTest();
        library.startLibrary();
        library.menu(title).findViewById(R.id.popup_edit).performClick();
        Intent started = Shadows.shadowOf(library.main).getNextStartedActivity();
        editor = Robolectric.buildActivity(ComicEditorNewActivity.class, started).setup().get();
        settle(editor, 3);
    }

    /** Starts the editor on the comic file, as the library does, and lets it load. */
    static ComicEditorNewActivity startEditor(File comic) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicEditorNewActivity.class);
        intent.putExtra("file_header", model.Comic.fromFile(comic));
        ComicEditorNewActivity started = Robolectric.buildActivity(ComicEditorNewActivity.class, intent).setup().get();
        settle(started, 3);
        return started;
    }

    /** The editing page over the panel, after a tap on the button. */
    static View editPage(ComicEditorNewActivity editor) throws Exception {
        editor.findViewById(R.id.edit_button).performClick();
        settle(editor, 2);
        return ((AdvancedMetadataFragment) editor.getSupportFragmentManager().findFragmentByTag("editor_page")).getView();
    }

    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    static DialogFragment dialog(FragmentManager manager, String tag) {
        for (Fragment fragment : manager.getFragments()) {
            if (tag.equals(fragment.getTag())) return (DialogFragment) fragment;
            DialogFragment inner = dialog(fragment.getChildFragmentManager(), tag);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Adds an entry to the open table of contents through its dialog: a page on the slider and a title. */
    void addContentsEntry(int page, String title) throws Exception {
        editor.getSupportFragmentManager().findFragmentByTag("editor_page").getView().findViewById(R.id.add_entry_btn).performClick();
        settle(editor, 1);
        View entry = dialog(editor.getSupportFragmentManager(), "add_entry_dialog").getView();
        ((Slider) entry.findViewById(R.id.page_slider)).setValue(page);
        ((TextInputLayout) entry.findViewById(R.id.title_input)).getEditText().setText(title);
        entry.findViewById(R.id.save_item).performClick();
        settle(editor, 1);
    }

    @Test
    public void editedMetadataAndContentsAreKeptUntilTheLicenceStopsTheSave() throws Exception {
        openFromLibrary("Alpha");
        View page = editPage(editor);
        type(page, R.id.edit_comic_title, "The First Day");
        type(page, R.id.edit_comic_issue_number, "7");
        type(page, R.id.edit_comic_publishing_publisher, "North Press");
        EditText genres = ((TagChipInputLayout) page.findViewById(R.id.edit_comic_publishing_genre)).input;
        genres.setText("Drama,");
        genres.setText("Comedy,");
        page.findViewById(R.id.edit_comic_language).performClick();
        settle(editor, 2);
        RecyclerView languages = dialog(editor.getSupportFragmentManager(), "language_dialog").getView().findViewById(R.id.language_list);
        languages.getChildAt(2).performClick();
        settle(editor, 1);
        assertEquals("English", ((TextView) page.findViewById(R.id.edit_comic_language_value)).getText().toString());
        page.findViewById(R.id.close_save_btn).performClick();
        settle(editor, 1);

        editor.findViewById(R.id.toc_button).performClick();
        settle(editor, 2);
        addContentsEntry(1, "Opening");
        addContentsEntry(3, "Finale");
        screenshot(editor, "editor-toc.png");
        editor.getSupportFragmentManager().findFragmentByTag("editor_page").getView().findViewById(R.id.close_save_btn).performClick();
        settle(editor, 1);

        ComicEditEntry metadata = editor.metadata;
        assertEquals("The First Day", metadata.title);
        assertEquals("7", metadata.number);
        assertEquals("North Press", metadata.publisher);
        assertEquals("Drama,Comedy", metadata.genre);
        assertEquals("en", metadata.languageIso);
        assertEquals(2, metadata.getTocEntries().size());
        assertEquals("Finale", metadata.getTocEntries().get(1).title);
        assertEquals(2, metadata.getTocEntries().get(1).index);
        screenshot(editor, "editor.png");

        editor.findViewById(R.id.save_button).performClick();
        settle(editor, 2);
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("dialog_licence"));
        try (ZipFile zip = new ZipFile(new File(editor.comicFile.path))) {
            assertNull(zip.getEntry("ComicInfo.xml"));
        }
    }

    /** Confirms the last question the app asked in an alert. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps an item of the editor's menu. */
    void menuItem(int id) throws Exception {
        editor.findViewById(R.id.menu_button).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        settle(editor, 1);
    }

    String overview(int id) {
        return ((EditText) editor.editDataFragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void fileNameFillsTheFieldsClearEmptiesThemAndCopiedXmlRestoresThem() throws Exception {
        File folder = LibraryTest.libraryFolder();
        File comic = new File(folder, "Series Name v02 (2019).cbz");
        Files.copy(new File(folder, "Alpha.cbz").toPath(), comic.toPath());
        editor = startEditor(comic);

        View page = editPage(editor);
        page.findViewById(R.id.btn_auto).performClick();
        confirm();
        settle(editor, 1);
        assertEquals("Series Name", ((EditText) page.findViewById(R.id.edit_comic_series)).getText().toString());
        assertEquals(2, editor.metadata.volume);
        assertEquals(2019, editor.metadata.year);
        page.findViewById(R.id.close_save_btn).performClick();
        settle(editor, 1);
        menuItem(R.id.copy_xml);

        page = editPage(editor);
        page.findViewById(R.id.btn_clear).performClick();
        confirm();
        settle(editor, 1);
        assertEquals("", ((EditText) page.findViewById(R.id.edit_comic_series)).getText().toString());
        assertEquals(-1, editor.metadata.year);
        page.findViewById(R.id.close_save_btn).performClick();
        settle(editor, 1);

        menuItem(R.id.paste_xml);
        editor.getSupportFragmentManager().findFragmentByTag("apply_xml_dialog").getView().findViewById(R.id.apply_btn).performClick();
        settle(editor, 1);
        assertEquals("Series Name", editor.metadata.series);
        assertEquals(2019, editor.metadata.year);
        assertEquals("Series Name", overview(R.id.edit_comic_series));
        assertEquals("2019", overview(R.id.edit_comic_publishing_year));
    }

    @Test
    public void olderEditorSavesTheFormAndEveryPageAsANewComic() throws Exception {
        File folder = LibraryTest.libraryFolder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditComicActivity.class);
        intent.putExtra("file_header", model.Comic.fromFile(new File(folder, "Delta.cbt")));
        EditComicActivity form = Robolectric.buildActivity(EditComicActivity.class, intent).setup().get();
        settle(form, 2);
        ((EditText) form.findViewById(R.id.edit_comic_series)).setText("Delta & Co");
        ((EditText) form.findViewById(R.id.edit_comic_publishing_year)).setText("2021");
        settle(form, 1);
        screenshot(form, "edit-comic.png");
        form.findViewById(R.id.save_button).performClick();
        settle(form, 1);
        screenshot(form, "edit-comic-save.png");
        form.findViewById(R.id.generate_cbz_button).performClick();
        Intent create = Shadows.shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());

        File saved = new File(folder, "Delta new.cbz");
        Shadows.shadowOf(form).receiveResult(create, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(saved)));
        settle(form, 3);
        assertEquals(View.VISIBLE, form.findViewById(R.id.save_task_saved_screen).getVisibility());
        try (ZipFile zip = new ZipFile(saved)) {
            assertEquals(4, zip.size());
            String info = new String(zip.getInputStream(zip.getEntry("ComicInfo.xml")).readAllBytes(), "UTF-8");
            assertTrue(info, info.contains("<Series>Delta &amp; Co</Series>") && info.contains("<Year>2021</Year>"));
        }
    }

    @Test
    public void exportedComicInfoFileImportsBack() throws Exception {
        openFromLibrary("Gamma");
        editor.metadata.series = "Seven Seas";
        File file = new File(editor.getExternalFilesDir(null), "ComicInfo.xml");
        menuItem(R.id.export_comic_info);
        Intent export = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, export.getAction());
        Shadows.shadowOf(editor).receiveResult(export, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<Series>Seven Seas</Series>"));

        editor.applyReplace(new ComicEditEntry());
        menuItem(R.id.import_comic_info);
        Intent pick = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        Shadows.shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        settle(editor, 1);
        editor.getSupportFragmentManager().findFragmentByTag("apply_xml_dialog").getView().findViewById(R.id.apply_btn).performClick();
        settle(editor, 1);
        assertEquals("Seven Seas", editor.metadata.series);
    }

    @Test
    public void olderEditorCanReplaceTheComicWithItsNewVersion() throws Exception {
        File folder = LibraryTest.libraryFolder();
        File comic = new File(folder, "Beta.cbr");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditComicActivity.class);
        intent.putExtra("file_header", model.Comic.fromFile(comic));
        EditComicActivity form = Robolectric.buildActivity(EditComicActivity.class, intent).setup().get();
        settle(form, 2);
        ((EditText) form.findViewById(R.id.edit_comic_title)).setText("Beta, revised");
        form.findViewById(R.id.save_button).performClick();
        ((android.widget.CompoundButton) form.fileSaveSelector.getChildAt(1)).setChecked(true);
        form.findViewById(R.id.generate_cbz_button).performClick();
        settle(form, 3);
        assertEquals(View.VISIBLE, form.findViewById(R.id.save_task_saved_screen).getVisibility());
        try (ZipFile zip = new ZipFile(comic)) {
            assertEquals(4, zip.size());
            String info = new String(zip.getInputStream(zip.getEntry("ComicInfo.xml")).readAllBytes(), "UTF-8");
            assertTrue(info, info.contains("<Title>Beta, revised</Title>"));
        }
        assertFalse(new File(folder, form.tempFileName).exists());

        EditComicActivity again = Robolectric.buildActivity(EditComicActivity.class, intent).setup().get();
        settle(again, 2);
        assertEquals("Beta, revised", ((EditText) again.findViewById(R.id.edit_comic_title)).getText().toString());
        assertFalse(((android.widget.CompoundButton) again.findViewById(R.id.edit_comic_publishing_is_manga)).isChecked());
    }
}
