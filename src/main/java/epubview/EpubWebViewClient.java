package epubview;

import epubmodel.EpubBook;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.telbetix.leitor_manga.epub.EpubReaderActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Serves the open book to the reader's WebView: epub://book/PATH is the file PATH inside the
 * book's zip, so a chapter's pictures and styles, named relative to it, come from the book too.
 */
public final class EpubWebViewClient extends WebViewClient {

    public static final String PREFIX = "epub://book/";

    public final int kind;
    public final EpubReaderActivity activity;

    /** Kind 1: the book of the older modular reader's EPUB reader. */
    public final EpubBook book;

    public EpubWebViewClient(int kind, EpubReaderActivity activity) {
        this.kind = kind;
        this.activity = activity;
        this.book = null;
    }

    public EpubWebViewClient(EpubBook book) {
        this.kind = 1;
        this.activity = null;
        this.book = book;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!url.startsWith(PREFIX)) return null;
        String path = Uri.decode(Uri.parse(url).getPath()).substring(1);
        try (ZipFile zip = new ZipFile((kind == 1 ? book : activity.epubBook).file)) {
            ZipEntry entry = zip.getEntry(path);
            if (entry == null) return null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                in.transferTo(bytes);
            }
            String type = path.endsWith(".xhtml") ? "application/xhtml+xml" : path.endsWith(".css") ? "text/css" : URLConnection.guessContentTypeFromName(path);
            return new WebResourceResponse(type, "utf-8", new ByteArrayInputStream(bytes.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
