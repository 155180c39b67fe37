/*
 * Holds two untyped slots plus a kind code and acts as whichever callback or helper those slots
 * suit, so every method casts first and second to the types its use case needs. Reader callbacks
 * send status, progress, load and image results to the UI thread through the host fragment's
 * activity. Other paths parse page entries from an XML string, scrape manga metadata from
 * MyAnimeList HTML for the comic editor, and wrap a Storage Access Framework document as a Context
 * plus Uri. It also pairs a stream fetcher and decoder with a file-descriptor fallback, dumps
 * loader state, reads aligned binary structures through a byte-counting stream, and reuses or
 * rebuilds a cached segment buffer.
 */
package app.reader2;

import documents.MetadataTextField;
import transition.TransitionSpec;
import buffer.BufferBase;
import buffer.BufferOptions;
import buffer.BufferSegment;
import buffer.BufferSource;
import buffer.CachedBuffer;
import binary.Alignment;
import binary.Structure;
import streams.DataReader;
import com.google.common.io.CountingInputStream;
import async.AsyncLoader;
import collection.SparseMap;
import decode.SourceDecoder;
import fetch.StreamFetcher;
import loaders.LoaderEntry;
import loaders.LoaderStore;
import media.StreamPair;
import resource.DecodedResource;
import signal.CancelListener;
import androidx.lifecycle.ViewModelProvider;

import actions.ActionTarget;
import app.dialog.DialogListener;
import app.dialog.LicenseDialog;
import editor.EditorHolder;
import entries.PageInfo;
import image.ImageCallback;
import metadata.ComicManager;
import app.reader5.ComicPagerFragment;
import pages.PageList;
import app.source.ImageSource;
import app.source.LoadListener;
import app.scraping.MetadataSource;
import app.tasks.UiTask;
import threads.FetchRunnable;
import viewer.LoadedRunnable;
import app.reader.adapter.PageAdapter;
import viewer.ProgressRunnable;
import app.reader.adapter.ReaderController;
import viewer.ReaderRunnable;
import viewer.StatusRunnable;
import viewer.LoadingView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;


import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;


import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import app.reader4.ReaderHelper;
import android.animation.Animator;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.bumptech.glide.Priority;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;

/**
 * Multi-purpose holder; what {@link #first} and {@link #second} contain depends on {@link #kind}.
 */
public final class ComicHolder implements BufferSource, CancelListener, LoadListener, StreamFetcher, SourceDecoder, DialogListener, ImageCallback {
    /**
     * Set once by the constructor and read only by toString and getId; other methods cast the
     * slots without checking it. The constructors shown use 4 (ReaderController), 5 (counting
     * stream and reader), 7 (lifecycle owner and LoaderStore), 9 (RecyclerView), 12, 14 (editor
     * launcher and metadata source), 17 (Context and document Uri) and 18 (XML text).
     */
    public final int kind;
    /**
     * Contents vary by use case; a call made on a holder built for another use fails with
     * ClassCastException or NullPointerException.
     */
    public Object first;
    /**
     * Second slot; parsePages replaces it with the PageList it builds.
     */
    public Object second;

    /**
     * Only second is set, to the controller that onStatus, onProgress and onLoaded read; first
     * stays null.
     */
    public ComicHolder(ReaderController readerController) {
        this.kind = 4;
        this.second = readerController;
    }

    /**
     * Stores both slots under any kind code, so the caller must pass objects matching the casts of
     * the methods it will call. For example, kind 17 needs a Context and a document Uri, and the
     * fetch and decode methods need StreamFetcher or SourceDecoder objects, where a fetcher may be
     * null.
     */
    public ComicHolder(Object first, int kind, Object second){
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Assigns the same fields as the three-argument constructor, with the two objects given in the
     * opposite order; the boolean changes no field.
     */
    public ComicHolder(Object second, Object first, int kind, boolean swapped){
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * The XML string kept in first is what parsePages reads.
     */
    public ComicHolder(String xmlString) {
        this.kind = 18;
        this.first = xmlString;
    }

    /**
     * The launcher and metadata source are stored before the fetch thread starts, so the runnable
     * sees both slots set when it calls back into this holder.
     */
    public ComicHolder(MetadataSource metadataSource, String url, ComicEditorFileLauncher comicEditorFileLauncher) {
        this.kind = 14;
        this.first = comicEditorFileLauncher;
        this.second = metadataSource;
        new Thread(new FetchRunnable(this, 0, url)).start();
    }

    /**
     * Second must be an unstarted Thread; if this callback arrives twice, the second start throws
     * IllegalThreadStateException.
     */
    @Override
    public void onDialogClosed() {
        ((Thread) this.second).start();
    }

    /**
     * Views are never touched here; the status is posted to the UI thread through the activity of
     * the ReaderController's host fragment.
     */
    @Override
    public void onStatus(String status, boolean busy, boolean determinate) {
        ((ReaderController) this.second).host.activity.runOnUiThread(new StatusRunnable(this, busy, determinate, status, 0));
    }

    /**
     * In this path second is a PageAdapter whose host is a ComicPagerFragment, not a
     * ReaderController; UiTask code 15 runs the failure handling on the UI thread.
     */
    @Override
    public void onImageFailed() {
        ((ComicPagerFragment) ((PageAdapter) this.second).host).activity.runOnUiThread(new UiTask(15, this));
    }

    /**
     * Same hand-off as onStatus, carrying the total and current progress values.
     */
    @Override
    public void onProgress(int total, int progress) {
        ((ReaderController) this.second).host.activity.runOnUiThread(new ProgressRunnable(this, total, progress, 0));
    }

    @Override
    public void onLoaded() {
        // The fragment state supplies the image source, the comic data and the activity used for
        // every post below.
        ComicPagerFragment readerActivityState = ((ReaderController) this.second).host;

        ImageSource comicBook = readerActivityState.imageSource;
        // A start index of 0 leaves the page fields untouched; any other index is shifted up by
        // one and written to both fields. For example, startIndex 4 stores page 5 in
        // comicData.currentPage and startPage.
        int start = comicBook.startIndex;
        if (start != 0) {
            ComicBookData data = readerActivityState.comicData;
            start++;
            data.currentPage = start;
            readerActivityState.startPage = start;
        }
        // A source with no pages shows the error dialog, with an EditorHolder wrapping this holder
        // as its listener, and returns before any runnable is posted, so the reader view is never
        // set up.
        if (comicBook.getPageCount() == 0) {
            LicenseDialog dialog = LicenseDialog.newInstance();
            dialog.setup(R.string.error_opening_file, R.string.error_opening_file_no_images, false, false,
                    new EditorHolder(10, this));
            dialog.show(readerActivityState.getParentFragmentManager(), "dialog_error");
            return;
        }
        
        // These runnables are handed to the UI thread in this order. The last two are posted only
        // while the fragment has an activity.
        readerActivityState.activity.runOnUiThread(new LoadedRunnable(this, 0));

        // A fresh open runs ReaderRunnable step 2, while a restored fragment runs LoadedRunnable
        // variant 1 instead.
        if(!readerActivityState.restored){
            readerActivityState.activity.runOnUiThread(new ReaderRunnable(readerActivityState, 2));
        } else {
            readerActivityState.activity.runOnUiThread(new LoadedRunnable(this, 1));
        }               
        // The first two posts use the cached activity field; only the two that follow depend on
        // getActivity() still returning the attached activity.
        if (readerActivityState.getActivity() == null) {
            return;
        }
        readerActivityState.activity.runOnUiThread(new ReaderRunnable(readerActivityState, 3));
        readerActivityState.activity.runOnUiThread(new ReaderRunnable(readerActivityState, 4));
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // For image loads, first holds the LoadingView and second the PageAdapter; the bitmap and
        // view go to the UI thread with result code 12.
        Activity activity = ((ComicPagerFragment)((PageAdapter)this.second).host).activity;
        LoadingView loadingView = (LoadingView) this.first;
        activity.runOnUiThread(new app.tasks.UiResultRunnable(this, bitmap, loadingView, 12));
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Builds a page list from the XML string in first, keeping only entries whose numeric Image
     * index is below pageCount. The list is stored in second as well as returned, and no parse
     * failure escapes this method.
     */
    public PageList parsePages(int pageCount) {
        DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();
        try {
            try {
                // Keep entities declared in the document from being loaded
                newInstance.setFeature("http://xml.org/sax/features/external-general-entities", false);
                newInstance.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder newDocumentBuilder = newInstance.newDocumentBuilder();
            InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new StringReader((String) this.first));
            // A new list is created on every call before parsing begins, so each early return
            // below yields an empty list.
            this.second = new PageList();
            // Only the first Pages element in document order is read; any later ones are ignored.
            Element pagesElement = (Element) newDocumentBuilder.parse(inputSource).getElementsByTagName("Pages").item(0);
            if (pagesElement == null) {
                return (PageList) this.second;
            }
            // getElementsByTagName matches Page elements at any depth under Pages, not only direct
            // children.
            NodeList pageNodes = pagesElement.getElementsByTagName("Page");
            if (pageNodes == null) {
                return (PageList) this.second;
            }
            if (pageNodes.getLength() == 0) {
                return (PageList) this.second;
            }
            for (int index = 0; index < pageNodes.getLength(); index++) {
                Element element = (Element) pageNodes.item(index);
                String image = element.getAttribute("Image");
                // DOM getAttribute returns an empty string for a missing attribute, so a page
                // without Image is skipped, and a page without Bookmark gets an empty bookmark.
                if (!image.isEmpty()) {
                    String bookmark = element.getAttribute("Bookmark");
                    String imageSize = element.getAttribute("ImageSize");
                    String imageWidth = element.getAttribute("ImageWidth");
                    String imageHeight = element.getAttribute("ImageHeight");
                    // This runs before the index check, so a page dropped later still clears
                    // hasSizes, and nothing sets it back to true for this list.
                    if (imageWidth.isEmpty() || imageHeight.isEmpty()) {
                        ((PageList) this.second).hasSizes = false;
                    }
                    try {
                        // Pages whose image index is not below pageCount are dropped. A non-numeric Image,
                        // ImageSize, width or height drops only that page.
                        if (Integer.parseInt(image) < pageCount) {
                            // With pageCount 10, Image="9" is kept and Image="10" is dropped; a
                            // negative number passes the check.
                            PageInfo bookPage = new PageInfo();
                            bookPage.image = Integer.parseInt(image);
                            if (bookmark != null) {
                                bookPage.bookmark = bookmark;
                            }
                            if (!imageSize.isEmpty()) {
                                Integer.parseInt(imageSize);
                            }
                            // -1 marks a dimension that the XML did not give.
                            bookPage.width = imageWidth.isEmpty() ? -1 : Integer.parseInt(imageWidth);
                            bookPage.height = imageHeight.isEmpty() ? -1 : Integer.parseInt(imageHeight);
                            ((PageList) this.second).add(bookPage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return (PageList) this.second;
        } catch (ParserConfigurationException | SAXException | IOException unused) {
            // A failure in newDocumentBuilder happens before second is replaced, so the previous
            // contents of second are returned; a parse failure returns the new empty list.
            return (PageList) this.second;
        }
    }

    /**
     * Here first must be an ActionTarget; confirming the dialog runs its action.
     */
    @Override
    public void onDialogConfirmed() {
        ((ActionTarget) this.first).perform();
    }

    /**
     * Scrapes comic metadata from MyAnimeList using the passed html source code of the MAL manga page
     *
     */
    public void scrapeMetadata(String html) {
        // Each field is filled by a separate regex pass over the page; a field whose pattern finds
        // nothing keeps the value ComicManager gives it by default. The finished metadata is
        // posted to the editor's UI thread.
        Pattern pattern;
        Matcher matcher;
        // The HTML is stored on the scraper, and each pass below reads it back from there.
        MetadataSource malScraper = (MetadataSource)this.second;
        malScraper.html = html;

        ComicManager metadata = new ComicManager();

        // Title
        pattern = Pattern.compile("<meta property=\"og:title\" content=\"([\\s\\S]*?\">)");
        // The capture runs up to and including the closing quote and bracket, which are then cut
        // off. For example, content Foo"> gives Foo, and a capture of two characters or fewer
        // gives a null title.
        matcher = pattern.matcher(malScraper.html);
        if (matcher.find()) {
            String result = MetadataSource.unescape(matcher.group(1));
            if (result.length() > 2) {
                result = result.substring(0, result.length() - 2);
            } else {
                result = null;
            }
            metadata.title = result;
        }

        // Writer
        pattern = Pattern.compile("<span class=\"dark_text\">Authors:</span>(.*?</div>)");
        // Without DOTALL, '.' does not match line breaks, so the Authors label and its closing div
        // tag must sit on one line or the writer field stays unset.
        matcher = pattern.matcher(malScraper.html);
        if (matcher.find()) {
            String result = MetadataSource.unescape(matcher.group(1));
            StringBuilder textBuilder = new StringBuilder();
            // Splitting on "),", removes the closing parenthesis from every entry except the last,
            // and the check below adds it back. For example, "A (Story), B (Art)" splits into "A
            // (Story" and " B (Art)", and the first becomes "A (Story)".
            String[] split = result.split("\\),");
            for (String data : split) {
                if (!data.endsWith(")")) {
                    data += ")";
                }
                // Do not add artists in the writer field
                if (data.endsWith(" (Story &amp; Art)")) {
                    if (textBuilder.length() != 0) {
                        textBuilder.append(", ");
                    }
                    // 18 is the length of " (Story &amp; Art)". Entries with that role go into
                    // both the writer and the artist fields.
                    String writer = data.substring(0, data.length() - 18);
                    textBuilder.append(MetadataSource.formatName(writer));
                }
                else if (data.endsWith(" (Story)")) {
                    if (textBuilder.length() != 0) {
                        textBuilder.append(", ");
                    }
                    // 8 is the length of " (Story)", so "A (Story)" yields "A"; entries with any
                    // other role are left out of the writer field.
                    String writer = data.substring(0, data.length() - 8);
                    textBuilder.append(MetadataSource.formatName(writer));
                }
            }
            metadata.writer = textBuilder.toString();
        }

        // Artist
        pattern = Pattern.compile("<span class=\"dark_text\">Authors:</span>(.*?</div>)");
        matcher = pattern.matcher(malScraper.html);
        // The same match is repeated for artists, keeping entries marked as art or as story and
        // art.
        if (matcher.find()) {
            String result = MetadataSource.unescape(matcher.group(1));
            StringBuilder textBuilder = new StringBuilder();
            String[] split = result.split("\\),");
            for (String data : split) {
                if (!data.endsWith(")")) {
                    data += ")";
                }
                // Do not add writers in the artist field
                if (data.endsWith(" (Story &amp; Art)")) {
                    if (textBuilder.length() != 0) {
                        textBuilder.append(", ");
                    }
                    String artist = data.substring(0, data.length() - 18);
                    textBuilder.append(MetadataSource.formatName(artist));
                }
                else if (data.endsWith(" (Art)")) {
                    if (textBuilder.length() != 0) {
                        textBuilder.append(", ");
                    }
                    // 6 is the length of " (Art)".
                    String artist = data.substring(0, data.length() - 6);
                    textBuilder.append(MetadataSource.formatName(artist));
                }
            }
            metadata.artist = textBuilder.toString();
        }

        // Genre
        pattern = Pattern.compile("<a href=\"/manga/genre/(.*?\") title=\"(.*?\">)");
        // Every genre link on the page matches; group 2 is the title attribute, captured through
        // its closing quote and bracket, which are removed below.
        matcher = pattern.matcher(malScraper.html);
        StringBuilder textBuilder = new StringBuilder();
        while (matcher.find()) {
            String metaData = MetadataSource.unescape(matcher.group(2));
            if (metaData.length() > 2) {
                metaData = metaData.substring(0, metaData.length() - 2);
                textBuilder.append(metaData);
                textBuilder.append(", ");
            }
        }
        // Each genre is appended with a trailing ", ", and the last two characters are cut once at
        // the end, so "Action, Drama, " becomes "Action, Drama". A page with no genres gives null.
        metadata.genre = textBuilder.length() != 0 ? textBuilder.substring(0, textBuilder.length() - 2) : null;

        // Summary
        pattern = Pattern.compile("<meta property=\"og:description\" content=\"([\\s\\S]*?\">)");
        matcher = pattern.matcher(malScraper.html);
        if (matcher.find()) {
            String result = MetadataSource.unescape(matcher.group(1));
            if (result.length() > 2) {
                result = result.substring(0, result.length() - 2);
                // Html.fromHtml turns the remaining markup and entities into plain text.
                result = Html.fromHtml(result).toString();
            } else {
                result = null;
            }
            metadata.summary = result;
        }
        // The metadata is flagged as modified even when no pattern matched.
        metadata.modified = true;

        StringBuilder commentBuilder = new StringBuilder("Metadata scraped from MyAnimeList [");
        pattern = Pattern.compile("https://(.*)/manga/([0-9]+)(.*)");
        matcher = pattern.matcher(malScraper.url);
        if (matcher.find()) {
            commentBuilder.append("MAL_ID=" + matcher.group(2));
        } else {
            commentBuilder.append("MAL_ID=UNKNOWN");
        }
        commentBuilder.append("] using Kuro Reader Pro");
        metadata.notes = commentBuilder.toString();

        metadata.web = malScraper.url;
        ComicEditorFileLauncher malScraperActivity = (ComicEditorFileLauncher)this.first;
        // The launcher's owner is a Fragment hosted in ComicEditorNewActivity; if the fragment is
        // detached, the scraped metadata is not delivered.
        Activity activity = (ComicEditorNewActivity) ((androidx.fragment.app.Fragment) malScraperActivity.owner).getActivity();
        if (activity != null) {
            activity.runOnUiThread(new app.tasks.UiResultRunnable(
                malScraperActivity, activity, metadata, 6));
        }
    }


    /**
     * Uses the tree's document id, or the Uri's own document id when it already names a document
     * inside the tree, and wraps the resulting document Uri in a kind 17 holder.
     */
    public static ComicHolder fromTreeUri(Context context, Uri uri) {
        String treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
        if (DocumentsContract.isDocumentUri(context, uri)) {
            treeDocumentId = DocumentsContract.getDocumentId(uri);
        }
        return new ComicHolder(context, 17, DocumentsContract.buildDocumentUriUsingTree(uri, treeDocumentId));
    }

    /**
     * Counts the rows of perRow items that count items fill. For perRow of 1 or more, only full
     * rows count: count 5 with perRow 2 gives rows 2 and a final column of 1, so the result is 2.
     * For perRow of 0 or less, every item adds a row and the final check adds one more, so count 3
     * gives 4.
     */
    public static int countWrappedRows(int count, int perRow) {
        int column = 0;
        int rows = 0;
        for (int index = 0; index < count; index++) {
            column++;
            if (column == perRow) {
                rows++;
                column = 0;
            } else if (column > perRow) {
                rows++;
                column = 1;
            }
        }
        // For perRow of 1 or more, the loop leaves column between 0 and perRow - 1, so this adds a
        // row only when perRow is zero or negative.
        if (column + 1 > perRow) {
            return rows + 1;
        }
        return rows;
    }

    /**
     * Creates a child folder under the document Uri in second. Any exception from the provider, or
     * a null result, returns null instead of a holder.
     */
    public ComicHolder createDirectory(String name) {
        Uri uri;
        Context context = (Context) this.first;
        Uri parentUri = (Uri) this.second;
        try {
            uri = DocumentsContract.createDocument(context.getContentResolver(), parentUri, DocumentsContract.Document.MIME_TYPE_DIR, name);
        } catch (Exception unused) {
            uri = null;
        }
        if (uri != null) {
            return new ComicHolder(context, 17, uri);
        }
        return null;
    }

    /**
     * Same as createDirectory, but with a caller-given MIME type; the provider may change the
     * display name, for example on a clash.
     */
    public ComicHolder createFile(String mimeType, String name) {
        Uri uri;
        Context context = (Context) this.first;
        Uri parentUri = (Uri) this.second;
        try {
            uri = DocumentsContract.createDocument(context.getContentResolver(), parentUri, mimeType, name);
        } catch (Exception unused) {
            uri = null;
        }
        if (uri != null) {
            return new ComicHolder(context, 17, uri);
        }
        return null;
    }

    /**
     * Returns false when the provider throws, as well as when it reports that the delete failed.
     */
    public boolean deleteDocument() {
        try {
            return DocumentsContract.deleteDocument(((Context) this.first).getContentResolver(), (Uri) this.second);
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    public String toString() {
        // Kind 7 prints the LoaderManager-style form, for example LoaderManager{1f2e in
        // MainActivity{9a8b}}, with the hash of the owner's class rather than of the owner itself.
        switch (this.kind) {
            case 7:
                StringBuilder builder = new StringBuilder(128);
                builder.append("LoaderManager{");
                builder.append(Integer.toHexString(System.identityHashCode(this)));
                builder.append(" in ");
                Object obj = this.first;
                Class cls = obj.getClass();
                builder.append(cls.getSimpleName());
                builder.append("{");
                builder.append(Integer.toHexString(System.identityHashCode(cls)));
                builder.append("}}");
                return builder.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Used with holders from the int constructor, whose first slot is a SparseIntArray; the second
     * slot is left as is.
     */
    public void clearCounts()
    {
        ((SparseIntArray)this.first).clear();
    }

    public boolean canReadDocument() {
        Context context = (Context) this.first;
        Uri uri = (Uri) this.second;
        // Mode 2 is Intent.FLAG_GRANT_WRITE_URI_PERMISSION and 0 is
        // PackageManager.PERMISSION_GRANTED, so a caller without a write grant always gets false.
        if (context.checkCallingOrSelfUriPermission(uri, 2) == 0) {
            String mimeType = MetadataTextField.queryString(context, uri, "mime_type");
            int flags = (int) MetadataTextField.queryLong(context, uri, "flags", 0);
            // A MIME type is required, plus one of the DocumentsContract flags:
            // FLAG_SUPPORTS_DELETE (4), FLAG_DIR_SUPPORTS_CREATE (8) on a directory, or
            // FLAG_SUPPORTS_WRITE (2).
            if (!TextUtils.isEmpty(mimeType) && ((flags & 4) != 0 || ("vnd.android.document/directory".equals(mimeType) && (flags & 8) != 0) || (!TextUtils.isEmpty(mimeType) && (flags & 2) != 0))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the children of the document in second by querying only their document ids, then
     * compares each child's display name with name. The first match is returned; null is returned
     * when nothing matches or the query fails.
     */
    public ComicHolder findChild(String name) {
        Context context = (Context) this.first;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = (Uri) this.second;
        Cursor cursor = null;
        Uri buildChildDocumentsUriUsingTree = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        ArrayList arrayList = new ArrayList();
        try {
            cursor = contentResolver.query(buildChildDocumentsUriUsingTree, new String[]{"document_id"}, null, null, null);
            // A null cursor throws here, and the catch only logs it, so the method goes on with an
            // empty list and returns null.
            while (cursor.moveToNext()) {
                arrayList.add(DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)));
            }
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        } finally {
            if (cursor != null) {
                // A RuntimeException from close propagates out of finally; checked exceptions from
                // close are ignored.
                try {
                    cursor.close();
                } catch (RuntimeException rethrown) {
                    throw rethrown;
                } catch (Exception ignored) {
                }
            }
        }
        Uri[] uriArr = (Uri[]) arrayList.toArray(new Uri[arrayList.size()]);
        ComicHolder[] comicHolderArr = new ComicHolder[uriArr.length];
        for (int i = 0; i < uriArr.length; i++) {
            comicHolderArr[i] = new ComicHolder(context, 17, uriArr[i]);
        }
        // Each getDisplayName call runs its own query, so the cost grows with the number of
        // children. A null name throws NullPointerException once any child exists.
        for (ComicHolder comicHolder : comicHolderArr) {
            if (name.equals(comicHolder.getDisplayName())) {
                return comicHolder;
            }
        }
        return null;
    }

    public String getDisplayName() {
        // Reads the provider's display-name column for this document.
        return MetadataTextField.queryString((Context) this.first, (Uri) this.second, "_display_name");
    }

    /**
     * Fetches both sources: the stream from the fetcher in first, then a file descriptor from the
     * one in second. A failure is rethrown only when the other source cannot stand in for it. Both
     * fetchers null gives a pair of nulls.
     */
    public Object loadData(Priority priority) throws IOException {
        StreamFetcher descriptorFetcher = (StreamFetcher) this.second;
        StreamFetcher streamFetcher = (StreamFetcher) this.first;
        ParcelFileDescriptor descriptor = null;
        InputStream inputStream = null;
        if (streamFetcher != null) {
            try {
                inputStream = (InputStream) streamFetcher.loadData(priority);
            } catch (Exception streamError) {
                // Log level 2 is Log.VERBOSE, so the fallback is logged only when verbose logging
                // is on for this tag.
                if (Log.isLoggable("IVML", 2)) {
                    Log.v("IVML", "Exception fetching input stream, trying ParcelFileDescriptor", streamError);
                }
                // A failed stream is rethrown only when no descriptor fetcher exists to fall back
                // on.
                if (descriptorFetcher == null) {
                    throw streamError;
                }
            }
        }
        if (descriptorFetcher != null) {
            try {
                descriptor = (ParcelFileDescriptor) descriptorFetcher.loadData(priority);
            } catch (Exception descriptorError) {
                if (Log.isLoggable("IVML", 2)) {
                    Log.v("IVML", "Exception fetching ParcelFileDescriptor", descriptorError);
                }
                // A failed descriptor is rethrown only when no stream was obtained, including when
                // there is no stream fetcher.
                if (inputStream == null) {
                    throw descriptorError;
                }
            }
        }
        return new StreamPair(inputStream, descriptor);
    }

    /**
     * Decodes from the stream with the decoder in first, then uses the decoder in second on the
     * file descriptor if the stream is missing, fails with IOException, or decodes to null.
     */
    public DecodedResource decode(int width, int height, Object source) throws IOException {
        DecodedResource resource;
        ParcelFileDescriptor descriptor;
        StreamPair imageVideoWrapper = (StreamPair) source;
        DecodedResource result = null;
        if (imageVideoWrapper.stream != null) {
            try {
                resource = ((SourceDecoder) this.first).decode(width, height, imageVideoWrapper.stream);
            } catch (IOException e) {
                if (Log.isLoggable("ImageVideoDecoder", 2)) {
                    Log.v("ImageVideoDecoder", "Failed to load image from stream, trying FileDescriptor", e);
                }
                resource = null;
            }
        } else {
            resource = null;
        }
        if (resource == null) {
            descriptor = imageVideoWrapper.descriptor;
            if (descriptor != null) {
                result = ((SourceDecoder) this.second).decode(width, height, descriptor);
            }
        } else {
            result = resource;
        }
        // Null when neither decoder produced a resource, for example when both the stream and the
        // descriptor are null.
        return result;
    }

    public String getId() {
        switch (this.kind) {
            // With two fetchers, the stream fetcher's id takes precedence; the descriptor
            // fetcher's id is used only when there is no stream fetcher.
            case 8:
                StreamFetcher streamFetcher = (StreamFetcher) this.first;
                if (streamFetcher != null) {
                    return streamFetcher.getId();
                }
                return ((StreamFetcher) this.second).getId();
            // Every other kind returns this fixed id string.
            default: return "ImageVideoBitmapDecoder.com.bumptech.glide.load.resource.bitmap";
        }
    }

    /**
     * Both fetchers are cleaned up, skipping any that are null.
     */
    public void cleanup() {
        StreamFetcher streamFetcher = (StreamFetcher) this.first;
        if (streamFetcher != null) {
            streamFetcher.cleanup();
        }
        StreamFetcher descriptorFetcher = (StreamFetcher) this.second;
        if (descriptorFetcher != null) {
            descriptorFetcher.cleanup();
        }
    }

    /**
     * Both fetchers are cancelled, skipping any that are null.
     */
    public void cancel() {
        StreamFetcher streamFetcher = (StreamFetcher) this.first;
        if (streamFetcher != null) {
            streamFetcher.cancel();
        }
        StreamFetcher descriptorFetcher = (StreamFetcher) this.second;
        if (descriptorFetcher != null) {
            descriptorFetcher.cancel();
        }
    }

    /**
     * Prints each loader entry in the LoaderStore held in second, with its key, loader, loader
     * flags, observer and data; nothing is printed when the store is empty.
     */
    public void dumpLoaders(String prefix, PrintWriter printWriter) {
        LoaderStore loaderStore = (LoaderStore) this.second;
        if (loaderStore.loaders.count > 0) {
            printWriter.print(prefix);
            printWriter.println("Loaders:");
            String innerPrefix = prefix + "    ";
            int i = 0;
            while (true) {
                SparseMap loaders = loaderStore.loaders;
                if (i >= loaders.count) {
                    return;
                }
                LoaderEntry entry = (LoaderEntry) loaders.values[i];
                printWriter.print(prefix);
                printWriter.print("  #");
                printWriter.print(loaderStore.loaders.keys[i]);
                printWriter.print(": ");
                printWriter.println(entry.toString());
                printWriter.print(innerPrefix);
                printWriter.print("mId=");
                // The id is always printed as 0 and the args as null.
                printWriter.print(0);
                printWriter.print(" mArgs=");
                Object data = null;
                printWriter.println((Object) null);
                printWriter.print(innerPrefix);
                printWriter.print("mLoader=");
                printWriter.println(entry.loader);
                AsyncLoader loader = entry.loader;
                String concat = innerPrefix.concat("  ");
                // getClass() throws NullPointerException if the entry has no loader, before any of
                // its fields are read.
                loader.getClass();
                printWriter.print(concat);
                printWriter.print("mId=");
                printWriter.print(0);
                printWriter.print(" mListener=");
                printWriter.println(loader.listener);
                // Flag lines are printed only when one of their flags is set, so an idle loader
                // prints none.
                if (loader.started || loader.contentChanged) {
                    printWriter.print(concat);
                    printWriter.print("mStarted=");
                    printWriter.print(loader.started);
                    printWriter.print(" mContentChanged=");
                    printWriter.print(loader.contentChanged);
                    printWriter.print(" mProcessingChange=");
                    printWriter.println(false);
                }
                if (loader.abandoned || loader.reset) {
                    printWriter.print(concat);
                    printWriter.print("mAbandoned=");
                    printWriter.print(loader.abandoned);
                    printWriter.print(" mReset=");
                    printWriter.println(loader.reset);
                }
                if (loader.task != null) {
                    printWriter.print(concat);
                    printWriter.print("mTask=");
                    printWriter.print(loader.task);
                    printWriter.print(" waiting=");
                    loader.task.getClass();
                    printWriter.println(false);
                }
                if (loader.cancellingTask != null) {
                    printWriter.print(concat);
                    printWriter.print("mCancellingTask=");
                    printWriter.print(loader.cancellingTask);
                    printWriter.print(" waiting=");
                    loader.cancellingTask.getClass();
                    printWriter.println(false);
                }
                if (entry.observer != null) {
                    printWriter.print(innerPrefix);
                    printWriter.print("mCallbacks=");
                    printWriter.println(entry.observer);
                    loaders.LoaderObserver callbacks = entry.observer;
                    String deeperPrefix = innerPrefix.concat("  ");
                    callbacks.getClass();
                    printWriter.print(deeperPrefix);
                    printWriter.print("mDeliveredData=");
                    printWriter.println(callbacks.deliveredData);
                }
                printWriter.print(innerPrefix);
                printWriter.print("mData=");
                AsyncLoader asyncLoader = entry.loader;
                Object value = entry.data;
                // The NOT_SET sentinel means no data was delivered yet and is printed as null.
                if (LoaderEntry.NOT_SET != value) {
                    data = value;
                }
                asyncLoader.getClass();
                StringBuilder builder = new StringBuilder(64);
                if (data == null) {
                    builder.append("null");
                } else {
                    // Data is shown as its class's simple name plus the hash of the class object,
                    // such as Bitmap{1a2b3c}, not as the value.
                    Class<?> cls = data.getClass();
                    builder.append(cls.getSimpleName());
                    builder.append("{");
                    builder.append(Integer.toHexString(System.identityHashCode(cls)));
                    builder.append("}");
                }
                printWriter.println(builder.toString());
                printWriter.print(innerPrefix);
                printWriter.print("mStarted=");
                // The entry counts as started while it has at least one active observer.
                printWriter.println(entry.activeCount > 0);
                i++;
            }
        }
    }

    /**
     * ViewModelProvider returns the same LoaderStore for the same ViewModelStore, so loaders
     * outlive a recreated owner for as long as the store is kept.
     */
    public ComicHolder(LifecycleOwner lifecycleOwner, ViewModelStore viewModelStore) {
        this.kind = 7;
        this.first = lifecycleOwner;
        this.second = new ViewModelProvider(viewModelStore, LoaderStore.FACTORY).get(LoaderStore.class);
    }

    public void onCancel() {
        ((Animator) this.first).end();
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animator from operation " + this.second + " has been canceled.");
        }
    }

    /**
     * Picks the helper kept in second from the layout manager's orientation. GridLayoutManager is
     * accepted because it extends LinearLayoutManager; any other manager type throws.
     */
    public ComicHolder(RecyclerView recyclerView) {
        this.kind = 9;
        this.first = recyclerView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean linear = layoutManager instanceof LinearLayoutManager;
        if (linear || (layoutManager instanceof StaggeredGridLayoutManager)) {
            // Orientation 0 is RecyclerView.HORIZONTAL and gets an EditorHolder with code 21;
            // vertical layouts get a ReaderHelper with code 19.
            this.second = ((linear ? ((LinearLayoutManager) layoutManager).getOrientation() : ((StaggeredGridLayoutManager) layoutManager).getOrientation()) == 0) ? new EditorHolder(21, this) : new ReaderHelper(19, this);
            return;
        }
        throw new IllegalArgumentException("Recycler views with custom layout managers are not supported by this adapter out of the box."
                + "Try implementing and providing an explicit 'impl' parameter to the other c'tors, "
                + "or otherwise create a custom adapter subclass of your own.");
    }

    public ComicHolder(ByteArrayInputStream byteArrayInputStream) {
        this.kind = 5;
        // Reads go through the counting stream, so its byte count is the current read position
        // that alignStream relies on.
        CountingInputStream countingStream = new CountingInputStream(byteArrayInputStream);
        this.first = countingStream;
        this.second = new DataReader(countingStream);
    }

    public void alignStream(Alignment alignment) throws IOException {
        if (alignment != Alignment.ONE) {
            byte mask = alignment.mask;
            // The byte count is the position relative to the start of the wrapped stream.
            long position = ((CountingInputStream) this.first).getCount();
            // Skip the padding bytes up to the next aligned position
            long remaining = ((position + mask) & ~mask) - position;
            while (true) {
                long next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Bytes are read one at a time rather than skipped so that the counting stream
                // advances along with the reader.
                readByte();
                remaining = next;
            }
        }
    }

    /**
     * Throws EOFException when the reader skips fewer bytes than asked, for example near the end
     * of the data.
     */
    public void skipFully(int count) throws IOException {
        if (count != ((DataReader) this.second).skipBytes(count)) {
            throw new EOFException();
        }
    }

    public byte readByte() throws IOException {
        // The unsigned value is narrowed to a signed byte, so 200 comes back as -56.
        return (byte) ((DataReader) this.second).readUnsignedByte();
    }

    /**
     * Header, body and footer are read in that order from the same stream, so each part starts
     * where the previous one ended.
     */
    public void accept(Structure structure) throws IOException {
        structure.readHeader(this);
        structure.readBody(this);
        structure.readFooter(this);
    }

    /**
     * Returns the given buffer when it is still current for the template CachedBuffer in first;
     * otherwise it builds a new one from the template, applying the options held by the
     * ReaderHelper in second.
     */
    public BufferBase obtain(BufferBase bufferBase) {
        CachedBuffer cachedBuffer = null;
        CachedBuffer cachedBuffer2 = bufferBase instanceof CachedBuffer ? (CachedBuffer) bufferBase : null;
        int version = ((CachedBuffer) this.first).version;
        int length = ((CachedBuffer) this.first).segments.length;
        // A rebuild happens when the given buffer is not a CachedBuffer, is from an older version,
        // or has fewer segments or copies than the template.
        if (cachedBuffer2 == null || cachedBuffer2.version < version || (cachedBuffer2.segments == null || cachedBuffer2.segments.length < length) || (cachedBuffer2.copies == null || cachedBuffer2.copies.length < length)) {
            cachedBuffer = new CachedBuffer();
            cachedBuffer.pending = ((CachedBuffer) this.first).pending;
            if (((CachedBuffer) this.first).head != null) {
                // The new buffer's head stays null when the template has no head.
                cachedBuffer.head = ((CachedBuffer)(this.first)).head.withOptions((BufferOptions)((ReaderHelper) this.second).target);
            }
            BufferSegment[] bufferSegmentArr = new BufferSegment[((CachedBuffer) this.first).segments.length];
            for (int index = 0; index < ((CachedBuffer) this.first).segments.length; index = index + 1) {
                ReaderHelper standardBuilder = (ReaderHelper) this.second;
                bufferSegmentArr[index] = ((CachedBuffer)(this.first)).segments[index].withOptions((BufferOptions) standardBuilder.target);
            }
            cachedBuffer.segments = bufferSegmentArr;
            cachedBuffer.version = version;
            BufferSegment[] bufferSegmentArr2 = new BufferSegment[((CachedBuffer) this.first).segments.length];
            for (int index = 0; index < bufferSegmentArr2.length; index = index + 1) {
                // The copies come from the option-applied segments, not from the template's.
                bufferSegmentArr2[index] = cachedBuffer.segments[index].copy();
            }
            cachedBuffer.copies = bufferSegmentArr2;
        } else {
            // Reusing a buffer uses up one pending count, stopping at zero: a current buffer with
            // pending 2 comes back with pending 1.
            if (cachedBuffer2.pending > 0) {
                cachedBuffer2.pending = cachedBuffer2.pending - 1;
            }
            cachedBuffer = cachedBuffer2;
        }
        return cachedBuffer;
    }

    /**
     * Kind 12 pairs a count map with the default transition spec; every other kind gets two empty
     * SparseIntArrays.
     */
    public ComicHolder(int kind) {
        switch (this.kind = kind) {
            case 12: this.first = new SparseIntArray(); this.second = TransitionSpec.DEFAULT; break;
            default: this.first = new SparseIntArray(); this.second = new SparseIntArray();
        }
    }
}
