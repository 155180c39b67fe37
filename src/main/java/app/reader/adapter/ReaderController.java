package app.reader.adapter;

import app.misc.DataHolder;
import app.reader2.ComicHolder;
import app.reader5.ComicPagerFragment;
import app.source.ImageSource;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import br.com.telbetix.leitor_manga.EditComicActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import loader.FileInfoLoader;

/**
 * Opens the reader's comic (host) in the background: the archive, its page list, the
 * ComicInfo.xml pages and the page to start on. Progress and the end go to a ComicHolder (kind
 * 4), which shows the pages; a comic that cannot be opened gets the archive error dialog.
 */
public final class ReaderController {

    public final ComicPagerFragment host;
    /** Kind 1: the ComicInfo editor whose fields are filled from the comic. */
    public final EditComicActivity editor;

    public ReaderController(ComicPagerFragment host) {
        this.host = host;
        this.editor = null;
    }

    public ReaderController(int kind, EditComicActivity editor) {
        this.host = null;
        this.editor = editor;
    }

    public void execute(Boolean... restart) {
        if (editor != null) {
            loadInfo();
            return;
        }
        ComicHolder listener = new ComicHolder(this);
        new Thread(() -> {
            ComicPagerFragment fragment = host;
            try {
                listener.onStatus(fragment.getString(R.string.reader_opening), true, false);
                ImageSource source;
                if (fragment.comicData != null) {
                    source = FileInfoLoader.openBook(fragment.activity, fragment.comicData);
                } else if (fragment.fileHeader != null) {
                    source = FileInfoLoader.openComic(fragment.activity, fragment.fileHeader);
                } else {
                    source = FileInfoLoader.openPath(fragment.activity, fragment.handlerFile.getAbsolutePath());
                }
                listener.onProgress(source.getPageCount(), source.getPageCount());
                if (source.comicInfo != null) {
                    fragment.pageList = new ComicHolder(new String(source.comicInfo, StandardCharsets.UTF_8)).parsePages(source.getPageCount());
                }
                // A library comic starts where it was left; its page is counted from 1.
                if (fragment.comicData != null && !fragment.restored && fragment.comicData.currentPage > 1) {
                    source.startIndex = Math.min(fragment.comicData.currentPage, source.getPageCount()) - 1;
                }
                fragment.imageSource = source;
                listener.onLoaded();
            } catch (Exception e) {
                int message = new DataHolder(e).getErrorMessageRes();
                KuroReaderApp.getInstance().broadcastLog("Reader -> open: " + e.getMessage());
                fragment.activity.runOnUiThread(() -> fragment.showError(message != -1 ? message : R.string.error_invalid_file));
            }
        }).start();
    }

    /** Opens the editor's comic and puts each element of its ComicInfo.xml in its field. */
    private void loadInfo() {
        new Thread(() -> {
            try {
                editor.saveTask = FileInfoLoader.openComic(editor, editor.fileHeader);
                if (editor.saveTask.comicInfo == null) return;
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(editor.saveTask.comicInfo));
                NodeList elements = document.getDocumentElement().getChildNodes();
                for (int i = 0; i < elements.getLength(); i++) {
                    Node element = elements.item(i);
                    if (element.getNodeType() != Node.ELEMENT_NODE) continue;
                    String key = element.getNodeName();
                    String value = element.getTextContent();
                    editor.runOnUiThread(() -> editor.setMetadataValue(key, value));
                }
            } catch (Exception e) {
                KuroReaderApp.getInstance().broadcastLog("Editor -> open: " + e.getMessage());
            }
        }).start();
    }
}
