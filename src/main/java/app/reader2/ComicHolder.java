package app.reader2;

import actions.ActionTarget;
import app.dialog.DialogListener;
import app.dialog.LicenseDialog;
import editor.EditorHolder;
import entries.PageInfo;
import fragments.HostFragment;
import image.ImageCallback;
import metadata.ComicManager;
import app.reader5.ComicPagerFragment;
import pages.PageList;
import app.source.ImageSource;
import app.source.LoadListener;
import app.scraping.MetadataSource;
import app.tasks.UiTask;
import threads.FetchRunnable;
import transition.TransitionHelper;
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

/**
 * Multi-purpose holder; what {@link #first} and {@link #second} contain depends on {@link #kind}.
 */
public final class ComicHolder implements LoadListener, DialogListener, ImageCallback {
    public final int kind;
    public Object first;
    public Object second;

    public ComicHolder(ReaderController readerController) {
        this.kind = 4;
        this.second = readerController;
    }

    public ComicHolder(Object obj, int kind, Object obj2){
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * The argument order is swapped: the first object goes to second and the second object to
     * first.
     */
    public ComicHolder(Object obj, Object obj2, int kind, boolean z){
        this.kind = kind;
        this.second = obj;
        this.first = obj2;
    }

    public ComicHolder(String xmlString) {
        this.kind = 18;
        this.first = xmlString;
    }

    public ComicHolder(MetadataSource metadataSource, String str, ComicEditorFileLauncher comicEditorFileLauncher) {
        this.kind = 14;
        this.first = comicEditorFileLauncher;
        this.second = metadataSource;
        // Both fields are assigned before the thread starts, since the runnable gets this holder.
        new Thread(new FetchRunnable(this, 0, str)).start();
    }

    @Override
    public void onDialogClosed() {
        ((TransitionHelper) this.second).start();
    }

    @Override
    public void onStatus(String str, boolean z, boolean z2) {
        ((ReaderController) this.second).host.activity.runOnUiThread(new StatusRunnable(this, z, z2, str, 0));
    }

    @Override
    public void onImageFailed() {
        ((ComicPagerFragment) ((PageAdapter) this.second).host).activity.runOnUiThread(new UiTask(15, this));
    }

    @Override
    public void onProgress(int i, int i2) {
        ((ReaderController) this.second).host.activity.runOnUiThread(new ProgressRunnable(this, i, i2, 0));
    }

    @Override
    public void onLoaded() {
        ComicPagerFragment readerActivityState = ((ReaderController) this.second).host;

        ImageSource comicBook = readerActivityState.imageSource;
        int start = comicBook.startIndex;
        // A nonzero start index is shifted up by one before it is stored as the last and start
        // page. An index of 0 is left as is.
        if (start != 0) {
            ComicBookData data = readerActivityState.comicData;
            start++;
            data.currentPage = start;
            readerActivityState.startPage = start;
        }
        // A book with no pages shows the error dialog and posts none of the UI updates below.
        if (comicBook.getPageCount() == 0) {
            LicenseDialog dialog = LicenseDialog.newInstance();
            dialog.configure(R.string.error_opening_file, R.string.error_opening_file_no_images, false, false,
                    new EditorHolder(10, this));
            dialog.show(readerActivityState.getParentFragmentManager(), "dialog_error");
            return;
        }
        
        // These runnables are handed to the UI thread in this order. The last two are posted only
        // while the fragment has an activity.
        readerActivityState.activity.runOnUiThread(new LoadedRunnable(this, 0));

        if(!readerActivityState.restored){
            readerActivityState.activity.runOnUiThread(new ReaderRunnable(readerActivityState, 2));
        } else {
            readerActivityState.activity.runOnUiThread(new LoadedRunnable(this, 1));
        }               
        if (readerActivityState.getActivity() == null) {
            return;
        }
        readerActivityState.activity.runOnUiThread(new ReaderRunnable(readerActivityState, 3));
        readerActivityState.activity.runOnUiThread(new ReaderRunnable(readerActivityState, 4));
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        Activity activity = ((ComicPagerFragment)((PageAdapter)this.second).host).activity;
        LoadingView loadingView = (LoadingView) this.first;
        activity.runOnUiThread(new androidx.emoji2.text.m_2(this, bitmap, loadingView, 12));
    }

    @Override
    public void onDismiss() {
    }

    public PageList parsePages(int i) {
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
            // Every call replaces second with a fresh list. Callers holding an older list keep it
            // unchanged.
            this.second = new PageList();
            // Only the first Pages element is read. A parse failure returns whatever pages were
            // added so far.
            Element pagesElement = (Element) newDocumentBuilder.parse(inputSource).getElementsByTagName("Pages").item(0);
            if (pagesElement == null) {
                return (PageList) this.second;
            }
            NodeList pageNodes = pagesElement.getElementsByTagName("Page");
            if (pageNodes == null) {
                return (PageList) this.second;
            }
            if (pageNodes.getLength() == 0) {
                return (PageList) this.second;
            }
            for (int index = 0; index < pageNodes.getLength(); index++) {
                Element element = (Element) pageNodes.item(index);
                String attribute = element.getAttribute("Image");
                if (!attribute.isEmpty()) {
                    String attribute2 = element.getAttribute("Bookmark");
                    String attribute3 = element.getAttribute("ImageSize");
                    String attribute4 = element.getAttribute("ImageWidth");
                    String attribute5 = element.getAttribute("ImageHeight");
                    // A single image page without both dimensions clears hasSizes for the whole
                    // list. This happens even if that page is then skipped by the index check.
                    if (attribute4.isEmpty() || attribute5.isEmpty()) {
                        ((PageList) this.second).hasSizes = false;
                    }
                    try {
                        // Pages whose image index is not below i are dropped. A non-numeric Image,
                        // ImageSize, width or height drops only that page.
                        if (Integer.parseInt(attribute) < i) {
                            PageInfo bookPage = new PageInfo();
                            bookPage.image = Integer.parseInt(attribute);
                            // A missing Bookmark attribute comes back as an empty string, not
                            // null, so bookmark is always assigned.
                            if (attribute2 != null) {
                                bookPage.bookmark = attribute2;
                            }
                            if (!attribute3.isEmpty()) {
                                Integer.parseInt(attribute3);
                            }
                            // A missing dimension is stored as -1.
                            bookPage.width = attribute4.isEmpty() ? -1 : Integer.parseInt(attribute4);
                            bookPage.height = attribute5.isEmpty() ? -1 : Integer.parseInt(attribute5);
                            ((PageList) this.second).add(bookPage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return (PageList) this.second;
        } catch (ParserConfigurationException | SAXException | IOException unused) {
            return (PageList) this.second;
        }
    }

    @Override
    public void onDialogConfirmed() {
        ((ActionTarget) this.first).perform();
    }

    /**
     * Scrapes comic metadata from MyAnimeList using the passed html source code of the MAL manga page
     *
     */
    public void scrapeMetadata(String html) {
        Pattern pattern;
        Matcher matcher;
        MetadataSource malScraper = (MetadataSource)this.second;
        malScraper.html = html;

        ComicManager metadata = new ComicManager();

        // Title
        pattern = Pattern.compile("<meta property=\"og:title\" content=\"([\\s\\S]*?\">)");
        matcher = pattern.matcher(malScraper.html);
        if (matcher.find()) {
            String result = MetadataSource.unescape(matcher.group(1));
            // The captured group ends with the closing quote and bracket, which length - 2
            // removes. A match no longer than those two characters gives a null title.
            if (result.length() > 2) {
                result = result.substring(0, result.length() - 2);
            } else {
                result = null;
            }
            metadata.title = result;
        }

        // Writer
        pattern = Pattern.compile("<span class=\"dark_text\">Authors:</span>(.*?</div>)");
        matcher = pattern.matcher(malScraper.html);
        if (matcher.find()) {
            String result = MetadataSource.unescape(matcher.group(1));
            StringBuilder textBuilder = new StringBuilder();
            // Splitting on "),"" drops the closing parenthesis from every entry but the last, so
            // it is added back before the role suffix is checked.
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
                    // 8 is the length of " (Story)".
                    String writer = data.substring(0, data.length() - 8);
                    textBuilder.append(MetadataSource.formatName(writer));
                }
            }
            metadata.writer = textBuilder.toString();
        }

        // Artist
        pattern = Pattern.compile("<span class=\"dark_text\">Authors:</span>(.*?</div>)");
        matcher = pattern.matcher(malScraper.html);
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
        matcher = pattern.matcher(malScraper.html);
        StringBuilder textBuilder = new StringBuilder();
        while (matcher.find()) {
            String metaData = MetadataSource.unescape(matcher.group(2));
            // Each genre title also ends with the quote and bracket that are cut here. The
            // trailing ", " is removed after the loop.
            if (metaData.length() > 2) {
                metaData = metaData.substring(0, metaData.length() - 2);
                textBuilder.append(metaData);
                textBuilder.append(", ");
            }
        }
        // The genre stays null when no match is longer than two characters.
        metadata.genre = textBuilder.length() != 0 ? textBuilder.substring(0, textBuilder.length() - 2) : null;

        // Summary
        pattern = Pattern.compile("<meta property=\"og:description\" content=\"([\\s\\S]*?\">)");
        matcher = pattern.matcher(malScraper.html);
        if (matcher.find()) {
            String result = MetadataSource.unescape(matcher.group(1));
            if (result.length() > 2) {
                result = result.substring(0, result.length() - 2);
                // The tags are removed only after the trailing quote and bracket are cut.
                result = Html.fromHtml(result).toString();
            } else {
                result = null;
            }
            metadata.summary = result;
        }
        metadata.modified = true;

        StringBuilder commentBuilder = new StringBuilder("Metadata scraped from MyAnimeList [");
        pattern = Pattern.compile("https://(.*)/manga/([0-9]+)(.*)");
        matcher = pattern.matcher(malScraper.url);
        // The id is the run of digits after /manga/ in the URL. Without it, the note records
        // UNKNOWN.
        if (matcher.find()) {
            commentBuilder.append("MAL_ID=" + matcher.group(2));
        } else {
            commentBuilder.append("MAL_ID=UNKNOWN");
        }
        commentBuilder.append("] using Kuro Reader Pro");
        metadata.notes = commentBuilder.toString();

        metadata.web = malScraper.url;
        ComicEditorFileLauncher malScraperActivity = (ComicEditorFileLauncher)this.first;
        Activity activity = (ComicEditorNewActivity) ((HostFragment) malScraperActivity.owner).f();
        // With no activity attached, the scraped metadata is dropped.
        if (activity != null) {
            activity.runOnUiThread(new androidx.emoji2.text.m_2(
                malScraperActivity, activity, metadata, 6));
        }
    }

}
