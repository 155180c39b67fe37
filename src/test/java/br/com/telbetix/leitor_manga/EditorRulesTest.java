package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import app.metadata.CategorySummary;
import app.metadata.SearchResult;
import app.model.TocEntry;
import app.parser.FileNameInfo;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;

import java.io.File;

import model.ComicEditEntry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The rules the editors rest on: ComicInfo.xml, merging, file names, field conversions, contents drafts, look-up answers. */
public class EditorRulesTest extends AppTest {

    ComicEditorNewActivity openEditor() throws Exception {
        return EditorTest.startEditor(new File(LibraryTest.libraryFolder(), "Alpha.cbz"));
    }

    @Test
    public void comicInfoXmlLeavesOutUnsetValuesAndReadsBackWhatItWrote() {
        ComicEditEntry entry = new ComicEditEntry();
        entry.title = "Tom & Jerry";
        entry.series = "Cartoons";
        entry.volume = 4;
        entry.year = 1999;
        entry.manga = 4;
        entry.languageIso = "pt";
        TocEntry contents = new TocEntry();
        contents.index = 2;
        contents.title = "Chase";
        entry.getTocEntries().add(contents);

        String xml = ComicEditEntry.toXml(entry);
        assertTrue(xml, xml.contains("<Title>Tom &amp; Jerry</Title>"));
        assertFalse(xml, xml.contains("<Count>") || xml.contains("<Month>") || xml.contains("<Writer>"));

        ComicEditEntry read = ComicEditEntry.fromXml(xml);
        assertEquals("Tom & Jerry", read.title);
        assertEquals(4, read.volume);
        assertEquals(1999, read.year);
        assertEquals(-1, read.month);
        assertEquals(4, read.manga);
        assertEquals("pt", read.languageIso);
        assertEquals(1, read.getTocEntries().size());
        assertEquals(2, read.getTocEntries().get(0).index);
        assertEquals("Chase", read.getTocEntries().get(0).title);
        assertNull(ComicEditEntry.fromXml("this is no xml"));
    }

    @Test
    public void mergeTakesOnlyTheValuesTheOtherEntrySetsAndReplaceTakesThemAll() throws Exception {
        ComicEditorNewActivity editor = openEditor();
        editor.metadata.series = "Kept";
        editor.metadata.title = "Old";
        editor.metadata.year = 2001;
        editor.metadata.manga = 3;
        ComicEditEntry other = new ComicEditEntry();
        other.title = "New";
        other.summary = "";
        editor.applyMerge(other);
        assertEquals("New", editor.metadata.title);
        assertEquals("Kept", editor.metadata.series);
        assertEquals(2001, editor.metadata.year);
        assertEquals(3, editor.metadata.manga);

        editor.applyReplace(other);
        assertNull(editor.metadata.series);
        assertEquals(-1, editor.metadata.year);
    }

    @Test
    public void fileNameGivesWriterSeriesVolumeCountAndYear() {
        FileNameInfo full = FileNameInfo.parse("[Ana Lee] Harbor_Lights vol.03 (of 12) (2019)");
        assertEquals("Ana Lee", full.writer);
        assertEquals("Harbor Lights", full.series);
        assertEquals("03", full.volume);
        assertEquals("of 12", full.alternateCount);
        assertEquals(2019, full.year);

        FileNameInfo plain = FileNameInfo.parse("Just A Title");
        assertEquals("Just A Title", plain.series);
        assertNull(plain.volume);
        assertNull(plain.writer);
        assertEquals(-1, plain.year);
    }

    @Test
    public void fieldsStoreNumbersTagsAndTextAsTheEntryHoldsThem() throws Exception {
        ComicEditorNewActivity editor = openEditor();
        View page = EditorTest.editPage(editor);
        ((EditText) page.findViewById(R.id.edit_comic_volume)).setText("12");
        assertEquals(12, editor.metadata.volume);
        ((EditText) page.findViewById(R.id.edit_comic_volume)).setText("");
        assertEquals(-1, editor.metadata.volume);
        ((EditText) page.findViewById(R.id.edit_comic_publishing_month)).setText("7");
        assertEquals(7, editor.metadata.month);

        ((android.widget.Spinner) page.findViewById(R.id.manga_selector)).setSelection(3);
        ((android.widget.Spinner) page.findViewById(R.id.black_and_white_selector)).setSelection(2);
        settle(editor, 1);
        String xml = ComicEditEntry.toXml(editor.metadata);
        assertTrue(xml, xml.contains("<Manga>Yes</Manga>") && xml.contains("<BlackAndWhite>No</BlackAndWhite>"));

        TagChipInputLayout writers = page.findViewById(R.id.edit_comic_author);
        writers.input.setText("Lee\\, Ana,");
        writers.input.setText("Bo Kim,");
        assertEquals("Lee&comma; Ana,Bo Kim", editor.metadata.writer);
        assertEquals(2, writers.chipGroup.getChildCount());
        writers.input.setText(",");
        assertEquals(2, writers.chipGroup.getChildCount());
    }

    @Test
    public void contentsDraftTakesNumberedLinesWithinTheComic() throws Exception {
        ComicEditorNewActivity editor = openEditor();
        editor.findViewById(R.id.toc_button).performClick();
        settle(editor, 2);
        editor.getSupportFragmentManager().findFragmentByTag("editor_page").getView().findViewById(R.id.quick_draft_btn).performClick();
        settle(editor, 1);
        View draft = EditorTest.dialog(editor.getSupportFragmentManager(), "quick_draft_dialog").getView();
        ((EditText) draft.findViewById(R.id.editor_text)).setText("1 Opening\np3 Finale\nIntro 2\n0 Nothing\n9 Past the end\n2\r\n");
        draft.findViewById(R.id.save_item).performClick();
        settle(editor, 1);
        java.util.ArrayList<TocEntry> entries = editor.metadata.getTocEntries();
        assertEquals(3, entries.size());
        assertEquals("Opening", entries.get(0).title);
        assertEquals(1, entries.get(1).index);
        assertEquals("Unknown", entries.get(1).title);
        assertEquals(2, entries.get(2).index);
        assertEquals("Finale", entries.get(2).title);
    }

    @Test
    public void contentsEntryMovesToAnotherPageOrGoes() throws Exception {
        ComicEditorNewActivity editor = openEditor();
        editor.findViewById(R.id.toc_button).performClick();
        settle(editor, 2);
        View toc = editor.getSupportFragmentManager().findFragmentByTag("editor_page").getView();
        toc.findViewById(R.id.quick_draft_btn).performClick();
        settle(editor, 1);
        View draft = EditorTest.dialog(editor.getSupportFragmentManager(), "quick_draft_dialog").getView();
        ((EditText) draft.findViewById(R.id.editor_text)).setText("1 One\n2 Two");
        draft.findViewById(R.id.save_item).performClick();
        settle(editor, 1);

        androidx.recyclerview.widget.RecyclerView list = toc.findViewById(R.id.toc_item_list);
        list.getChildAt(0).performClick();
        settle(editor, 1);
        View entry = EditorTest.dialog(editor.getSupportFragmentManager(), "add_entry_dialog").getView();
        ((com.google.android.material.slider.Slider) entry.findViewById(R.id.page_slider)).setValue(3);
        ((com.google.android.material.textfield.TextInputLayout) entry.findViewById(R.id.title_input)).getEditText().setText("Three");
        entry.findViewById(R.id.save_item).performClick();
        settle(editor, 1);
        list.getChildAt(0).findViewById(R.id.toc_remove).performClick();
        EditorTest.confirm();
        settle(editor, 1);

        java.util.ArrayList<TocEntry> entries = editor.metadata.getTocEntries();
        assertEquals(1, entries.size());
        assertEquals(2, entries.get(0).index);
        assertEquals("Three", entries.get(0).title);
    }

    @Test
    public void lookUpAnswersAreReadIntoResults() throws Exception {
        JSONObject issue = new JSONObject()
                .put("id", 7).put("name", "Fog").put("issue_number", "2").put("cover_date", "2018-04-04")
                .put("api_detail_url", "http://host/api/issue/4000-7/")
                .put("description", "<p>The fog <b>comes</b> in.</p>")
                .put("volume", new JSONObject().put("id", 3).put("name", "Harbor Lights"))
                .put("person_credits", new JSONArray().put(new JSONObject().put("name", "Tomas Berg").put("role", "artist, cover")))
                .put("concept_credits", new JSONArray().put("not an object").put(new JSONObject().put("name", "Drama")));
        SearchResult result = new SearchResult(issue);
        assertEquals("The fog comes in.", result.summary);
        assertEquals("Harbor Lights", result.volume.title);
        assertEquals(3, result.volume.volumeId);
        assertEquals("artist,cover", result.credits.get(0).roles);
        assertEquals(1, result.categories.size());
        assertEquals("Drama", result.categories.get(0).name);
        assertNull(result.images);
        assertEquals(0, CategorySummary.parseList(null).size());
    }
}
