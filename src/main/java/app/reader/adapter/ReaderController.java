package app.reader.adapter;

import app.misc.DataHolder;
import app.reader2.ComicHolder;
import app.reader5.ComicPagerFragment;
import app.source.ImageSource;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.nio.charset.StandardCharsets;

import loader.FileInfoLoader;

/**
 * Opens the reader's comic (host) in the background: the archive, its page list, the
 * ComicInfo.xml pages and the page to start on. Progress and the end go to a ComicHolder (kind
 * 4), which shows the pages; a comic that cannot be opened gets the archive error dialog.
 */
public final class ReaderController {

    public final ComicPagerFragment host;

    public ReaderController(ComicPagerFragment host) {
        this.host = host;
    }

    public void execute(Boolean... restart) {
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
}
