package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.reader5.ComicPagerFragment;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Reading: the library opens a comic in the reader, which turns its pages. */
public class ReaderTest extends AppTest {

    static final int RED = 0xFFD03030, GREEN = 0xFF30A040, BLUE = 0xFF3050D0;

    /** Opens the comic with that title from the library tile, as a tap does. */
    static ActivityController<ViewerActivity> open(FlexMainActivity main, String title) throws Exception {
        HashMap<String, View> tiles = LibraryTest.refreshedLibrary(main);
        tiles.get(title).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        ActivityController<ViewerActivity> reader = Robolectric.buildActivity(ViewerActivity.class, intent).setup();
        settle(reader.get());
        return reader;
    }

    /** The colour in the middle of the reader's screen. */
    static int shownColor(android.app.Activity reader) {
        Bitmap bitmap = drawn(reader);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A tap at (x, y) of the screen, given as fractions of its size. */
    static void tap(ViewerActivity reader, float x, float y) throws Exception {
        View root = reader.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        float px = x * root.getWidth(), py = y * root.getHeight();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        settle(reader, 1);
    }

    static void key(ViewerActivity reader, int code) throws Exception {
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle(reader, 1);
    }

    @Test
    public void eachFormatOpensOnPageOneAndTurnsPages() throws Exception {
        LibraryTest.libraryFolder();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        for (String title : new String[] {"Alpha", "Beta", "Gamma", "Delta"}) {
            ActivityController<ViewerActivity> controller = open(main, title);
            ViewerActivity reader = controller.get();
            ComicPagerFragment pager = ComicPagerFragment.lastInstance;
            assertEquals(title, 1, pager.currentPage);
            assertEquals(title, RED, shownColor(reader));
            if (title.equals("Alpha")) screenshot(reader, "reader.png");

            tap(reader, 0.9f, 0.5f);
            assertEquals(title, 2, pager.currentPage);
            assertEquals(title, GREEN, shownColor(reader));
            key(reader, KeyEvent.KEYCODE_DPAD_LEFT);
            assertEquals(title, 1, pager.currentPage);
            key(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertEquals(title, 2, pager.currentPage);
            assertEquals(title, GREEN, shownColor(reader));

            // The middle of the screen shows the controls; the slider's end is the last page.
            tap(reader, 0.5f, 0.5f);
            View slider = reader.findViewById(R.id.page_slider);
            int[] at = new int[2];
            slider.getLocationInWindow(at);
            tap(reader, (at[0] + slider.getWidth() - 1f) / reader.getWindow().getDecorView().getWidth(),
                    (at[1] + slider.getHeight() / 2f) / reader.getWindow().getDecorView().getHeight());
            assertEquals(title, 3, pager.currentPage);
            tap(reader, 0.5f, 0.5f);
            assertEquals(title, BLUE, shownColor(reader));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void leavingOnPageTwoResumesThere() throws Exception {
        LibraryTest.libraryFolder();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        ActivityController<ViewerActivity> controller = open(main, "Alpha");
        tap(controller.get(), 0.9f, 0.5f);
        controller.pause().stop().destroy();

        controller = open(main, "Alpha");
        assertEquals(2, ComicPagerFragment.lastInstance.currentPage);
        assertEquals(GREEN, shownColor(controller.get()));
    }

    @Test
    public void bookmarksAreListedSortedAndJumpToTheirPage() throws Exception {
        LibraryTest.libraryFolder();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        ViewerActivity reader = open(main, "Alpha").get();
        ComicPagerFragment pager = ComicPagerFragment.lastInstance;
        key(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
        reader.findViewById(R.id.plg_btn_bookmark).performClick();
        key(reader, KeyEvent.KEYCODE_DPAD_LEFT);
        key(reader, KeyEvent.KEYCODE_DPAD_LEFT);
        reader.findViewById(R.id.plg_btn_bookmark).performClick();
        assertEquals(1, pager.currentPage);

        key(reader, KeyEvent.KEYCODE_B);
        app.dialog.BookmarksFragment bookmarks = (app.dialog.BookmarksFragment) pager.getChildFragmentManager().findFragmentByTag("bookmarks");
        androidx.recyclerview.widget.RecyclerView list = bookmarks.rootView.findViewById(R.id.bookmark_list);
        assertEquals(2, list.getChildCount());
        // Sorted by page; the reverse box puts page 3 first.
        assertEquals("Page 1", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.bookmark_page)).getText().toString());
        bookmarks.rootView.findViewById(R.id.reverse_sorting).performClick();
        settle(reader, 1);
        View item = list.getChildAt(0);
        assertEquals("Page 3", ((android.widget.TextView) item.findViewById(R.id.bookmark_page)).getText().toString());
        item.performClick();
        settle(reader, 1);
        assertEquals(3, pager.currentPage);
        assertEquals(BLUE, shownColor(reader));
    }

    /** Opens the reader's options from its bar, then their Contents row, and gives the contents. */
    static app.dialog.ListFragment contents(ViewerActivity reader) throws Exception {
        ComicPagerFragment pager = ComicPagerFragment.lastInstance;
        reader.findViewById(R.id.plg_btn_settings).performClick();
        settle(reader, 1);
        android.widget.LinearLayout rows = ((app.reader5.ReaderOptionsDialog) pager.getChildFragmentManager().findFragmentByTag("reader_options"))
                .requireView().findViewById(R.id.reader_options);
        assertEquals(android.widget.LinearLayout.VERTICAL, rows.getOrientation());
        rows.getChildAt(3).performClick();
        settle(reader, 1);
        return (app.dialog.ListFragment) pager.getParentFragmentManager().findFragmentByTag("toc_dialog");
    }

    @Test
    public void theContentsListTheBookmarkedChaptersAndTurnToTheOneTapped() throws Exception {
        File folder = LibraryTest.libraryFolder();
        // Alpha's pages with a ComicInfo.xml whose bookmarks make two chapters: One from page 1, Two from page 2.
        try (java.util.zip.ZipFile alpha = new java.util.zip.ZipFile(new File(folder, "Alpha.cbz"));
                java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(new File(folder, "Chapters.cbz")))) {
            for (String name : new String[] {"01.png", "02.png", "03.png"}) {
                out.putNextEntry(new java.util.zip.ZipEntry(name));
                alpha.getInputStream(alpha.getEntry(name)).transferTo(out);
            }
            out.putNextEntry(new java.util.zip.ZipEntry("ComicInfo.xml"));
            out.write(("<ComicInfo><Pages><Page Image=\"0\" Bookmark=\"One\"/><Page Image=\"1\" Bookmark=\"Two\"/>"
                    + "<Page Image=\"2\"/></Pages></ComicInfo>").getBytes("UTF-8"));
        }
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        ActivityController<ViewerActivity> controller = open(main, "Alpha");
        View empty = contents(controller.get()).requireView().findViewById(R.id.toc_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("This comic has no chapters.", ((android.widget.TextView) empty).getText().toString());
        controller.pause().stop().destroy();

        ViewerActivity reader = open(main, "Chapters").get();
        app.dialog.ListFragment toc = contents(reader);
        screenshot(toc.requireDialog().getWindow().getDecorView(), "reader-contents.png");
        assertEquals(View.GONE, toc.requireView().findViewById(R.id.toc_empty).getVisibility());
        assertEquals(2, toc.recyclerView.getChildCount());
        View second = toc.recyclerView.getChildAt(1);
        assertEquals("Two", ((android.widget.TextView) second.findViewById(R.id.toc_title)).getText().toString());
        assertEquals("2", ((android.widget.TextView) second.findViewById(R.id.toc_page)).getText().toString());
        second.performClick();
        settle(reader, 1);
        assertEquals(2, ComicPagerFragment.lastInstance.currentPage);
        assertEquals(GREEN, shownColor(reader));

        // The options' page mode turns to two pages, which a portrait screen shows only where spread_portrait allows it.
        reader.findViewById(R.id.plg_btn_settings).performClick();
        settle(reader, 1);
        ((android.view.ViewGroup) ComicPagerFragment.lastInstance.getChildFragmentManager().findFragmentByTag("reader_options")
                .requireView().findViewById(R.id.reader_options)).getChildAt(0).performClick();
        settle(reader, 1);
        assertEquals(3, KuroReaderApp.getInstance().preferences.getPageMode());
        org.junit.Assert.assertFalse(ComicPagerFragment.lastInstance.spreadEnabled);
    }

    @Test
    public void aComicFromAnotherAppIsCopiedAndRead() throws Exception {
        android.net.Uri uri = android.net.Uri.parse("content://com.example.files/shared/Alpha.cbz");
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> ReaderTest.class.getResourceAsStream("/comics/Alpha.cbz"));
        ViewerActivity reader = Robolectric.buildActivity(ViewerActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        settle(reader);
        assertEquals(new java.io.File(br.com.telbetix.leitor_manga.utils.Utils.getAppDirectory(), "tmp_comic/Alpha.cbz").getAbsolutePath(),
                new java.io.File(ComicPagerFragment.lastInstance.comicPath()).getAbsolutePath());
        assertEquals(1, ComicPagerFragment.lastInstance.currentPage);
        screenshot(reader, "reader-intent.png");
        assertEquals(RED, shownColor(reader));

        // Back while a copy still runs (the splash up, no reader added yet, the licence dialog closed) leaves.
        java.io.PipedOutputStream pending = new java.io.PipedOutputStream();
        java.io.PipedInputStream waiting = new java.io.PipedInputStream(pending);
        android.net.Uri slow = android.net.Uri.parse("content://com.example.files/shared/Slow.cbz");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(slow, () -> waiting);
        ViewerActivity early = Robolectric.buildActivity(ViewerActivity.class, new Intent(Intent.ACTION_VIEW, slow)).setup().get();
        ((androidx.fragment.app.DialogFragment) early.getSupportFragmentManager().findFragmentByTag("dialog_licence")).dismiss();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        early.getOnBackPressedDispatcher().onBackPressed();
        org.junit.Assert.assertTrue(early.isFinishing());
        pending.close();
    }

    @Test
    public void aDamagedArchiveShowsTheErrorDialogInsteadOfPages() throws Exception {
        LibraryTest.libraryFolder();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        ViewerActivity reader = open(main, "Broken").get();
        org.junit.Assert.assertNotNull(reader.getSupportFragmentManager().findFragmentByTag("dialog_error"));
        org.junit.Assert.assertNull(ComicPagerFragment.lastInstance.pagerView.getAdapter());
    }

    @Test
    public void theNextComicOfTheLibraryOpensInPlace() throws Exception {
        LibraryTest.libraryFolder();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        ViewerActivity reader = open(main, "Alpha").get();
        tap(reader, 0.9f, 0.5f);
        reader.findViewById(R.id.next_comic_button).performClick();
        settle(reader);
        assertEquals("Beta", ((android.widget.TextView) reader.findViewById(R.id.reader_title)).getText().toString());
        assertEquals(1, ComicPagerFragment.lastInstance.currentPage);
        assertEquals(RED, shownColor(reader));
        reader.findViewById(R.id.prev_comic_button).performClick();
        settle(reader);
        assertEquals("Alpha", ((android.widget.TextView) reader.findViewById(R.id.reader_title)).getText().toString());
        assertEquals(2, ComicPagerFragment.lastInstance.currentPage);
    }

    @Test
    public void theBarsFollowTheSetupAndTheModeButtonTurnsTheSides() throws Exception {
        KuroReaderApp.getInstance().preferences.putString("plugins_order_buttons", R.id.plg_btn_page_direction + "," + R.id.plg_btn_bookmark);
        KuroReaderApp.getInstance().preferences.putInt(0, "reader_visibility_plugin_bar");
        LibraryTest.libraryFolder();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        ViewerActivity reader = open(main, "Alpha").get();
        android.view.ViewGroup buttons = reader.findViewById(R.id.middle_bar);
        assertEquals(2, buttons.getChildCount());
        assertEquals(R.id.plg_btn_page_direction, buttons.getChildAt(0).getId());
        assertEquals(R.id.plg_btn_bookmark, buttons.getChildAt(1).getId());
        assertEquals(View.GONE, reader.findViewById(R.id.plugins_bar_view).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.page_selection_slider_view).getVisibility());

        // Left to right becomes right to left: the left third now turns to the next page.
        buttons.getChildAt(0).performClick();
        settle(reader, 1);
        assertEquals(2, ComicPagerFragment.lastInstance.readMode);
        tap(reader, 0.1f, 0.5f);
        assertEquals(2, ComicPagerFragment.lastInstance.currentPage);
    }

    @Test
    public void everyBarButtonActsTwiceAndTheReaderStaysOpen() throws Exception {
        org.robolectric.RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        KuroReaderApp.getInstance().preferences.putInt(50, "reader_brightness_step");
        LibraryTest.libraryFolder();
        FlexMainActivity main = Robolectric.buildActivity(FlexMainActivity.class).setup().get();
        ViewerActivity reader = open(main, "Alpha").get();
        android.widget.TextView clock = reader.findViewById(R.id.status_clock), battery = reader.findViewById(R.id.status_battery);
        java.text.DateFormat time = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
        long now = System.currentTimeMillis();
        org.junit.Assert.assertTrue(clock.getText().toString(), java.util.Arrays.asList(time.format(now), time.format(now - 60000)).contains(clock.getText().toString()));
        assertEquals("80%", battery.getText().toString());
        screenshot(reader, "reader-status.png");
        View slider = reader.findViewById(R.id.page_selection_slider_view), filter = reader.findViewById(R.id.color_filter);
        int[][] shownBefore = {{R.id.plg_btn_page_slider, R.id.page_selection_slider_view}, {R.id.plg_btn_clock, R.id.status_clock}, {R.id.plg_btn_battery, R.id.status_battery}};
        for (Object item : KuroReaderApp.getInstance().classRegistry.instances) {
            int id = ((app.reader3.ActionButtonController) item).getSpec().viewId;
            for (int press = 1; press <= 2; press++) {
                reader.findViewById(id).performClick();
                settle(reader, 1);
                for (int[] pair : shownBefore) {
                    if (pair[0] == id) assertEquals(press == 1 ? View.GONE : View.VISIBLE, reader.findViewById(pair[1]).getVisibility());
                }
            }
        }
        // Two presses of brightness at the settings' step of 50: full brightness.
        assertEquals(1f, reader.getWindow().getAttributes().screenBrightness, 0f);
        // The filter steps sepia, night, none: after its two presses the night filter darkens the page; a third clears it.
        assertEquals(View.VISIBLE, filter.getVisibility());
        tap(reader, 0.5f, 0.5f);
        int tinted = shownColor(reader);
        reader.findViewById(R.id.plg_btn_filter).performClick();
        assertEquals(View.GONE, filter.getVisibility());
        org.junit.Assert.assertTrue(Integer.toHexString(tinted), (tinted & 0xFF0000) < (shownColor(reader) & 0xFF0000));
        org.junit.Assert.assertFalse(reader.isFinishing());
        assertEquals(View.VISIBLE, slider.getVisibility());
    }

    /** Starts the second modular reader on a comic of the library, as its tile hands it on. */
    static ActivityController<ModularReaderActivity> openModular(File folder, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModularReaderActivity.class)
                .putExtra("reader_mode", app.viewer.ReaderMode.MODE_LIBRARY).putExtra("title", name)
                .putExtra("comic_data", KuroReaderApp.getInstance().library.findByPath(new File(folder, name).getAbsolutePath()));
        ActivityController<ModularReaderActivity> controller = Robolectric.buildActivity(ModularReaderActivity.class, intent).setup();
        settle(controller.get());
        return controller;
    }

    @Test
    public void theSecondModularReaderOpensAComicShowsItsPagesAndKeepsThePlace() throws Exception {
        File folder = LibraryTest.libraryFolder();
        app.library.LibraryScanner.scan();
        for (String name : new String[] {"Alpha.cbz", "Beta.cbr"}) {
            ActivityController<ModularReaderActivity> controller = openModular(folder, name);
            assertEquals(name, 1, ComicPagerFragment.lastInstance.currentPage);
            assertEquals(name, RED, shownColor(controller.get()));
            controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            settle(controller.get(), 1);
            assertEquals(name, GREEN, shownColor(controller.get()));
            controller.pause().stop().destroy();
        }
        // Opened again, the first comic is back on the page where it was left.
        ActivityController<ModularReaderActivity> again = openModular(folder, "Alpha.cbz");
        assertEquals(2, ComicPagerFragment.lastInstance.currentPage);
        assertEquals(GREEN, shownColor(again.get()));

        // Handed a file as "handler", it opens the reader at once and lets its enter transition go.
        Intent handed = new Intent(RuntimeEnvironment.getApplication(), ModularReaderActivity.class)
                .putExtra("reader_mode", app.viewer.ReaderMode.MODE_FILE_INTENT).putExtra("handler", new File(folder, "Delta.cbt").getAbsolutePath());
        ModularReaderActivity direct = Robolectric.buildActivity(ModularReaderActivity.class, handed).setup().get();
        settle(direct);
        assertEquals(RED, shownColor(direct));
        java.lang.reflect.Field state = android.app.Activity.class.getDeclaredField("mActivityTransitionState");
        state.setAccessible(true);
        java.lang.reflect.Field postponed = state.getType().getDeclaredField("mIsEnterPostponed");
        postponed.setAccessible(true);
        org.junit.Assert.assertFalse(postponed.getBoolean(state.get(direct)));
    }

    /** Starts the older modular reader on a file, given as the file manager gives one. */
    static br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity openOlder(File file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity.class)
                .putExtra("reader_mode", app.viewer.ReaderMode.MODE_FILE).putExtra("file_header", model.Comic.fromFile(file));
        br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity reader = Robolectric.buildActivity(br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity.class, intent).setup().get();
        settle(reader);
        return reader;
    }

    @Test
    public void theOlderModularReaderTurnsTheComicsPagesAndHandsAnEpubToItsEpubReader() throws Exception {
        File folder = LibraryTest.libraryFolder();
        for (String name : new String[] {"Alpha.cbz", "Beta.cbr"}) {
            br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity reader = openOlder(new File(folder, name));
            assertEquals(name, View.GONE, reader.findViewById(2131362195).getVisibility());
            assertEquals(name, 1, ComicPagerFragment.lastInstance.currentPage);
            assertEquals(name, RED, shownColor(reader));
            reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            settle(reader, 1);
            assertEquals(name, GREEN, shownColor(reader));
        }
        // Without a reader_mode the comic's path comes from "handler".
        br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity bare = Robolectric.buildActivity(br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity.class)
                        .putExtra("title", "Gamma").putExtra("handler", new File(folder, "Gamma.cb7").getAbsolutePath())).setup().get();
        settle(bare);
        assertEquals(RED, shownColor(bare));
        br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity broken = openOlder(new File(folder, "Broken.cbz"));
        org.junit.Assert.assertNotNull(broken.currentFragment.getChildFragmentManager().findFragmentByTag("dialog_error"));

        br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity reader = openOlder(EpubTest.epub("book.epub", "<itemref idref=\"one\"/><itemref idref=\"two\"/>"));
        android.webkit.WebView web = ((epubreader.EpubReaderFragment) reader.currentFragment).webView;
        assertEquals("epub://book/OEBPS/text/one.xhtml", Shadows.shadowOf(web).getLastLoadedUrl());
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("epub://book/OEBPS/text/two b.xhtml", Shadows.shadowOf(web).getLastLoadedUrl());
        // A book whose spine names a chapter it lacks shows the reader's error.
        reader = openOlder(EpubTest.epub("broken.epub", "<itemref idref=\"three\"/>"));
        org.junit.Assert.assertNotNull(reader.getSupportFragmentManager().findFragmentByTag("dialog_error"));
    }

    @Test
    public void theOlderModularReaderReadsACopyOfAComicFromAnotherAppAndDeletesItOnClosing() throws Exception {
        android.net.Uri uri = android.net.Uri.parse("content://com.example.files/shared/Beta.cbz");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> ReaderTest.class.getResourceAsStream("/comics/Alpha.cbz"));
        ActivityController<br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity> controller = Robolectric.buildActivity(
                br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        settle(controller.get());
        File copy = new File(br.com.telbetix.leitor_manga.utils.Utils.getAppDirectory(), "tmp_comic/Beta.cbz");
        assertEquals(copy.getAbsolutePath(), new File(ComicPagerFragment.lastInstance.comicPath()).getAbsolutePath());
        assertEquals(RED, shownColor(controller.get()));
        controller.pause().stop().destroy();
        org.junit.Assert.assertFalse(copy.exists());
    }
}
