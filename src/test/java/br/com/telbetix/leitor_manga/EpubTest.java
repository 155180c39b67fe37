package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import app.viewer.ReaderMode;

import br.com.telbetix.leitor_manga.epub.EpubReaderActivity;

import epubreader.EpubParser;

import epubview.EpubJsInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import model.Comic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/** The EPUB reader: the book's container, package file and spine, and its chapters served to the WebView. */
public class EpubTest extends AppTest {

    /** An .epub of two chapters; spine lists the chapters' ids in reading order. */
    static File epub(String name, String spine) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            String[][] entries = {{"mimetype", "application/epub+zip"},
                    {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                            + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                    {"OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" version=\"3.0\">"
                            + "<metadata><dc:title>Two Chapters</dc:title></metadata><manifest>"
                            + "<item id=\"one\" href=\"text/one.xhtml\" media-type=\"application/xhtml+xml\"/>"
                            + "<item id=\"two\" href=\"text/two%20b.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                            + "<spine>" + spine + "</spine></package>"},
                    {"OEBPS/text/one.xhtml", "<html><body><p>Chapter one</p></body></html>"},
                    {"OEBPS/text/two b.xhtml", "<html><body><p>Chapter two</p></body></html>"}};
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return file;
    }

    static EpubReaderActivity read(File book) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpubReaderActivity.class)
                .putExtra("reader_mode", ReaderMode.MODE_FILE).putExtra("file_header", Comic.fromFile(book));
        EpubReaderActivity reader = Robolectric.buildActivity(EpubReaderActivity.class, intent).setup().get();
        settle(reader, 1);
        return reader;
    }

    /** The page the WebView was sent last, as the reader's client serves it. */
    static String shown(EpubReaderActivity reader) throws IOException {
        ShadowWebView web = Shadows.shadowOf(reader.webView);
        return new String(web.getWebViewClient().shouldInterceptRequest(reader.webView, web.getLastLoadedUrl()).getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void theReaderShowsTheFirstChapterAndTheNextOneWhenItsScriptAsks() throws Exception {
        EpubReaderActivity reader = read(epub("book.epub", "<itemref idref=\"one\"/><itemref idref=\"two\"/>"));
        assertEquals("Two Chapters", reader.epubBook.title);
        assertEquals(2, reader.pageCount);
        assertEquals("epub://book/OEBPS/text/one.xhtml", Shadows.shadowOf(reader.webView).getLastLoadedUrl());
        assertTrue(shown(reader).contains("Chapter one"));
        // The book's own scripts reach no network.
        assertTrue(reader.webView.getSettings().getBlockNetworkLoads());

        ((EpubJsInterface) Shadows.shadowOf(reader.webView).getJavascriptInterface("EpubReader")).nextChapter();
        settle(reader, 1);
        assertEquals(1, reader.currentPage);
        assertTrue(shown(reader).contains("Chapter two"));
        // The last chapter has no next one.
        ((EpubJsInterface) Shadows.shadowOf(reader.webView).getJavascriptInterface("EpubReader")).nextChapter();
        settle(reader, 1);
        assertEquals(1, reader.currentPage);
    }

    @Test
    public void aSpineEntryTheManifestLacksOrAMissingContainerIsAnError() throws Exception {
        File broken = epub("broken.epub", "<itemref idref=\"one\"/><itemref idref=\"three\"/>");
        IOException error = assertThrows(IOException.class, () -> EpubParser.parse(Comic.fromFile(broken)));
        assertTrue(error.getMessage(), error.getMessage().contains("three"));
        // The reader opens nothing of it.
        EpubReaderActivity reader = read(broken);
        assertNull(reader.epubBook);
        assertNull(Shadows.shadowOf(reader.webView).getLastLoadedUrl());

        File notEpub = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(notEpub))) {
            zip.putNextEntry(new ZipEntry("mimetype"));
            zip.closeEntry();
        }
        assertThrows(IOException.class, () -> EpubParser.parse(Comic.fromFile(notEpub)));
    }
}
