package epubview;

import android.webkit.JavascriptInterface;

import br.com.telbetix.leitor_manga.epub.EpubReaderActivity;

/** What a chapter's script asks of the reader (as window.EpubReader): the next or the previous chapter. */
public final class EpubJsInterface {

    public final EpubReaderActivity activity;

    /** The reader hands itself in twice (as its host and as the activity); one is kept. */
    public EpubJsInterface(EpubReaderActivity host, EpubReaderActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void nextChapter() {
        show(activity.currentPage + 1);
    }

    @JavascriptInterface
    public void previousChapter() {
        show(activity.currentPage - 1);
    }

    /** Scripts call from their own thread; the chapter is loaded on the UI thread. */
    private void show(int chapter) {
        if (chapter < 0 || chapter >= activity.pageCount) return;
        activity.runOnUiThread(() -> {
            activity.currentPage = chapter;
            activity.webView.loadUrl(EpubWebViewClient.PREFIX + activity.epubBook.spine.get(chapter).href);
        });
    }
}
