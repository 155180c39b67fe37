package br.com.telbetix.leitor_manga.epub;

import base.ActionHost;

import reader.ReaderMode;

import epubview.ContextMenuHandler;
import epubview.EpubJsInterface;
import epubview.EpubWebViewClient;

import epubmodel.EpubBook;

import files.FileHeader;

import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import epubreader.EpubParser;

public class EpubReaderActivity extends ActionHost {
    public EpubBook epubBook;
    /**
     * Index into the book's spine. onCreate starts it at 0.
     */
    public int currentPage;
    /**
     * Number of spine entries, taken from the parsed book.
     */
    public int pageCount;
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        setContentView(root);
        this.webView = new WebView(this);
        // File URLs get no extra access, and network loads are blocked, so the page can only use
        // what the web view client serves.
        this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.webView.getSettings().setBlockNetworkLoads(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        final EpubReaderActivity self = this;
        // Page scripts can reach the EpubJsInterface object under the name "EpubReader". This only
        // works because JavaScript is turned on just above.
        this.webView.addJavascriptInterface(new EpubJsInterface(self, this), "EpubReader");
        addContentView(this.webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle infos = getIntent().getExtras();
        if (infos != null) {
            ReaderMode mReaderMode = (ReaderMode) infos.getSerializable("reader_mode");
            String mCover = infos.getString("cover");
            FileHeader mFileHeader = (FileHeader) infos.getParcelable("file_header");
            try {
                // Any failure here is caught below, which leaves the WebView empty. An empty spine
                // makes get(0) throw IndexOutOfBoundsException, so it ends the same way.
                this.epubBook = EpubParser.parse(mFileHeader);
                Log.e("Test", this.epubBook.title);
                this.webView.setWebViewClient(new EpubWebViewClient(0, this));
                this.currentPage = 0;
                this.pageCount = this.epubBook.spine.size();
                this.webView.loadUrl("epub://book/" + this.epubBook.spine.get(0).href);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without this registration, onCreateContextMenu is never called for long presses on the
        // WebView.
        registerForContextMenu(this.webView);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the page history first. Other keys, or Back with no history left, get
        // the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView.HitTestResult result = this.webView.getHitTestResult();
        ContextMenuHandler mDownloadHandler = new ContextMenuHandler();
        // For image hits and link hits, getExtra supplies the header title. Any other hit type
        // adds no items.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle(result.getExtra());
            menu.add(0, 2131363501, 0, "Save Image").setOnMenuItemClickListener(mDownloadHandler);
            menu.add(0, 2131363503, 0, "View Image").setOnMenuItemClickListener(mDownloadHandler);
        } else if (result.getType() == WebView.HitTestResult.ANCHOR_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            menu.setHeaderTitle(result.getExtra());
            menu.add(0, 2131363502, 0, "Save Link").setOnMenuItemClickListener(mDownloadHandler);
            menu.add(0, 2131363504, 0, "Share Link").setOnMenuItemClickListener(mDownloadHandler);
        }
    }
}
