package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Point;

import app.action.ActionItem;
import app.reader2.ComicHolder;
import app.reader5.TapSettings;

import entries.PageInfo;

import image.ImageCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import loader.FileInfoLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pages.PageList;
import pages.PageSource;
import pages.PageTask;

import app.model.ScreenRegion;

/** The rules reading rests on: tap zones, ComicInfo pages, and how big a page is decoded. */
public class ReaderRulesTest extends AppTest {

    @Test
    public void tapZonesFollowTheReadingMode() {
        TapSettings taps = new TapSettings();
        // Left to right (1): the right third goes on, the left third back, the middle shows the bars.
        assertEquals(ActionItem.PAGE_NEXT, taps.actionFor(ScreenRegion.CENTER_RIGHT, 1));
        assertEquals(ActionItem.PAGE_PREVIOUS, taps.actionFor(ScreenRegion.TOP_LEFT, 1));
        assertEquals(ActionItem.UI_TOGGLE, taps.actionFor(ScreenRegion.BOTTOM_CENTER, 1));
        // Right to left (2) turns the sides round; top to bottom (3) uses the rows.
        assertEquals(ActionItem.PAGE_PREVIOUS, taps.actionFor(ScreenRegion.CENTER_RIGHT, 2));
        assertEquals(ActionItem.PAGE_NEXT, taps.actionFor(ScreenRegion.CENTER_LEFT, 2));
        assertEquals(ActionItem.PAGE_PREVIOUS, taps.actionFor(ScreenRegion.TOP_RIGHT, 3));
        assertEquals(ActionItem.PAGE_NEXT, taps.actionFor(ScreenRegion.BOTTOM_LEFT, 3));
        // Zones the user set win over the mode; a zone switched off does nothing.
        KuroReaderApp.getInstance().preferences.sharedPreferences.edit()
                .putString(TapSettings.KEY, "7,7,7,5:1,7,6:0,7,7,7").commit();
        assertEquals(ActionItem.BOOK_NEXT, taps.actionFor(ScreenRegion.CENTER_LEFT, 2));
        assertEquals(ActionItem.NONE, taps.actionFor(ScreenRegion.CENTER_RIGHT, 1));
    }

    @Test
    public void comicInfoPagesKeepTheValidOnes() {
        String xml = "<ComicInfo><Pages>"
                + "<Page Image=\"0\" Type=\"FrontCover\" ImageWidth=\"800\" ImageHeight=\"1200\"/>"
                + "<Page Image=\"1\" Bookmark=\"Chapter 2\"/>"
                + "<Page Image=\"x\" ImageWidth=\"1\" ImageHeight=\"1\"/>"
                + "<Page Image=\"3\" ImageWidth=\"1\" ImageHeight=\"1\"/>"
                + "</Pages></ComicInfo>";
        PageList pages = new ComicHolder(xml).parsePages(3);
        assertEquals(2, pages.size());
        assertEquals(800, ((PageInfo) pages.get(0)).width);
        assertEquals("Chapter 2", ((PageInfo) pages.get(1)).bookmark);
        assertEquals(-1, ((PageInfo) pages.get(1)).height);
        assertFalse(pages.hasSizes);
        assertEquals(0, new ComicHolder("<ComicInfo><Title>No pages</Title></ComicInfo>").parsePages(3).size());
        assertEquals(0, new ComicHolder("not xml").parsePages(3).size());
    }

    @Test
    public void pagesAreSampledToTheScreenAndHugeOnesTiled() throws Exception {
        // Halved while twice as big as the box on both sides, and while a side is over 4096.
        assertEquals(1, PageTask.sampleFor(1000, 1500, 720, 1280));
        assertEquals(4, PageTask.sampleFor(4000, 6000, 720, 1280));
        assertEquals(4, PageTask.sampleFor(12000, 400, 720, 1280));

        File comic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Huge.cbz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(comic))) {
            zip.putNextEntry(new ZipEntry("01.png"));
            zip.write(png(600, 900));
            zip.putNextEntry(new ZipEntry("02.png"));
            zip.write(png(9000, 20));
        }
        PageSource source = new PageSource(FileInfoLoader.openPath(RuntimeEnvironment.getApplication(), comic.getPath()));
        Bitmap[] shown = new Bitmap[1];
        for (int page = 0; page < 2; page++) {
            PageTask task = PageTask.create(page, source);
            task.size = new Point(360, 640);
            task.loadingCallback = new ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    shown[0] = bitmap;
                }

                @Override
                public void onImageFailed() {
                }
            };
            task.run();
            if (page == 0) {
                assertNull(task.tiles);
                assertEquals(600, shown[0].getWidth());
            } else {
                assertNotNull(task.tiles);
            }
        }
    }

    @Test
    public void archiveErrorsNameTheirCause() throws Exception {
        File folder = LibraryTest.libraryFolder();
        File locked = new File(folder, "Locked.cbz");
        java.nio.file.Files.copy(ReaderRulesTest.class.getResourceAsStream("/comics/Locked.cbz"), locked.toPath());
        assertEquals(br.com.telbetix.kuro_reader_pro.R.string.error_protected_file, errorOpening(locked));
        assertEquals(br.com.telbetix.kuro_reader_pro.R.string.error_file_not_found, errorOpening(new File(folder, "Missing.cbz")));
        // An archive that is no archive has no message of its own: the reader says the file is invalid.
        assertEquals(-1, errorOpening(new File(folder, "Broken.cbz")));
    }

    /** The message the reader shows for a comic that does not open. */
    private static int errorOpening(File comic) {
        try {
            FileInfoLoader.openPath(RuntimeEnvironment.getApplication(), comic.getPath()).close();
            return 0;
        } catch (Exception e) {
            return new app.misc.DataHolder(e).getErrorMessageRes();
        }
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
