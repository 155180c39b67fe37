package app.reader5;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.slider.Slider;

import app.action.ActionItem;
import app.dialog.LicenseDialog;
import app.misc.DataHolder;
import app.reader.adapter.PageAdapter;
import app.reader.adapter.ReaderController;
import app.reader.zoom.FitMode;
import entries.PageInfo;
import pages.PageList;
import app.reader2.PreferenceStore;
import app.reader3.ReaderEventHandler;
import app.source.ImageSource;
import app.ui.util.InsetsPadding;
import app.ui.util.StorageVolumeUtils;
import app.viewer.ReaderMode;

import base.ActionHost;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.ShapeableLinearLayout;

import java.io.File;

import model.Comic;

import pages.PageLoader;
import pages.PageSource;

import registry.PluginRegistry;

/**
 * The reader. It opens the comic its arguments name (reader_mode with comic_data, file_header or
 * handler), shows its pages in a pager (left to right, right to left, top to bottom, or as one
 * continuous strip for webtoons), and keeps the reading place of library comics. Taps on the
 * ninths of a page, keys and the control bar buttons drive it through navigate().
 */
public class ComicPagerFragment extends Fragment {

    /** The reader showing now, if any. */
    public static ComicPagerFragment lastInstance;

    public ActionHost activity;
    public ReaderMode readerMode;
    public ComicBookData comicData;
    public Comic fileHeader;
    public File handlerFile;
    public ImageSource imageSource;
    public PageSource pageSource;
    public PageLoader loader;
    public PreferenceStore prefs;
    public PageAdapter adapter;
    public ViewPager2 pagerView;
    public View controlsView;
    public View prevButton;
    public View nextButton;
    public Slider pageSlider;
    public TextView pageIndicator;
    public ReaderEventHandler eventHandler;
    public PluginRegistry plugins;
    public TapSettings tapSettings;
    public GestureMapper gestureMapper;
    public boolean controlsVisible = true;
    public boolean fullscreen;
    public boolean continuous;
    public boolean spreadEnabled;
    public boolean showHiddenButtons;
    public boolean openedFromIntent;
    public boolean restored;
    public boolean loading;
    /** 1 left to right, 2 right to left, 3 vertical, 4 webtoon. */
    public int readMode = 1;
    /** The reading mode the pager is laid out for; 4 is the continuous strip. */
    public int viewMode;
    /** 4 while the fragment is being torn down. */
    public int readerState;
    public int tapMode;
    public int touchMode;
    /** The place of the comic in the library list it was opened from, or -1. */
    public int currentIndex = -1;
    /** The page to show first, counted from 1. */
    public int startPage = 1;
    /** The page shown, counted from 1. */
    public int currentPage = 1;
    public boolean hasSiblings;
    public ComicBookData currentComic;
    public ComicBookData previousComic;
    public ComicBookData nextComic;
    public PageList pageList;

    public static ComicPagerFragment newInstance(Comic header, ReaderMode mode) {
        return readerui.ReaderFragment.withFile(new ComicPagerFragment(), header, mode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastInstance = this;
        prefs = KuroReaderApp.getInstance().preferences;
        Bundle arguments = requireArguments();
        readerMode = (ReaderMode) arguments.getSerializable("reader_mode");
        comicData = arguments.getParcelable("comic_data");
        fileHeader = arguments.getParcelable("file_header");
        handlerFile = (File) arguments.getSerializable("handler");
        currentComic = comicData;
        readMode = prefs.sharedPreferences.getInt("reader_read_mode", 1);
        spreadEnabled = prefs.getPageMode() != 1;
        restored = savedInstanceState != null;
        if (restored) startPage = savedInstanceState.getInt("current_page", 1);
        else if (fileHeader != null && fileHeader.lastPage > 0) startPage = fileHeader.lastPage;
        tapSettings = new TapSettings();
        gestureMapper = new GestureMapper(this);
        loader = new PageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comic_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (ActionHost) requireActivity();
        pagerView = view.findViewById(R.id.pager_view);
        controlsView = activity.findViewById(R.id.controls_constraint);
        prevButton = activity.findViewById(R.id.prev_comic_button);
        nextButton = activity.findViewById(R.id.next_comic_button);
        pageSlider = activity.findViewById(R.id.page_slider);
        pageIndicator = activity.findViewById(R.id.page_indicator);
        adapter = new PageAdapter(1, this);
        pagerView.setOffscreenPageLimit(1);
        pagerView.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                onScreenShown(position);
            }
        });
        prevButton.setOnClickListener(v -> navigate(ActionItem.BOOK_PREVIOUS));
        nextButton.setOnClickListener(v -> navigate(ActionItem.BOOK_NEXT));
        pageSlider.addOnChangeListener((slider, value, fromUser) -> {
            if (fromUser) goToPage(Math.round(value), false, false);
        });
        activity.findViewById(R.id.reader_back).setOnClickListener(v -> activity.onBackPressed());
        ((TextView) activity.findViewById(R.id.reader_title)).setText(title());
        KuroReaderApp app = KuroReaderApp.getInstance();
        app.registerClasses();
        plugins = app.classRegistry;
        eventHandler = new ReaderEventHandler(5, plugins);
        plugins.load(this, true);
        plugins.bindNavBar(activity.findViewById(R.id.plugins_bar_view), null);
        plugins.bindTopBar(activity.findViewById(R.id.top_bar_buttons), null);
        plugins.bindButtons(activity.findViewById(R.id.middle_bar));
        // The bars the reader controls setup hides (reader_visibility_*: 1 shows, 0 hides).
        int[][] bars = {{R.id.page_selection_slider_view, prefs.sharedPreferences.getInt("reader_visibility_selection_slider", 1)},
                {R.id.plugins_bar_view, prefs.sharedPreferences.getInt("reader_visibility_plugin_bar", 1)},
                {R.id.bottom_nav_bar, prefs.sharedPreferences.getInt("reader_visibility_nav_bar", 1)}};
        for (int[] bar : bars) {
            View barView = activity.findViewById(bar[0]);
            if (barView != null) barView.setVisibility(bar[1] == 1 ? View.VISIBLE : View.GONE);
        }
        applyBarStyle(activity.findViewById(R.id.bottom_bar_constraint));
        // force_notch_space leaves room for the camera notch; otherwise the pages reach around it.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = prefs.getBoolean("force_notch_space", false)
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);
        }
        applyReadMode();
        setControlsVisible(false);
        // A comic opened by another app has no splash wait: it is opened at once.
        if (restored || openedFromIntent) loadComic();
    }

    /** The bottom bar's place, width, margin, padding and corners as the reader controls setup keeps them. */
    private static void applyBarStyle(ShapeableLinearLayout bar) {
        if (bar == null) return;
        SharedPreferences stored = KuroReaderApp.getInstance().preferences.sharedPreferences;
        int position = stored.getInt("reader_controlbar_position", 0), spacing = Utils.dpToPx(20);
        int horizontal = stored.getInt("reader_controlbar_padding_horizontal", spacing);
        int vertical = stored.getInt("reader_controlbar_padding_vertical", Utils.dpToPx(10));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bar.getLayoutParams();
        // 0 full width, 1 left, 2 centred, 3 right; only a bar that does not fill the width has a margin.
        params.width = position == 0 ? 0 : stored.getInt("reader_controlbar_width", Math.min(2000, Utils.dpToPx(300)));
        params.leftMargin = params.rightMargin = params.bottomMargin = position == 0 ? 0 : stored.getInt("reader_controlbar_margin", spacing);
        params.horizontalBias = position == 1 ? 0f : position == 3 ? 1f : 0.5f;
        bar.setPadding(horizontal, vertical, horizontal, vertical);
        bar.setCornerRadius(stored.getInt("reader_controlbar_round", spacing));
        bar.setLayoutParams(params);
        // From API 35 the system bars' insets are added to this padding (ViewerActivity).
        if (Build.VERSION.SDK_INT >= 35) StorageVolumeUtils.applyWindowInsets(bar, null, InsetsPadding.defaults(), true);
    }

    private String title() {
        if (comicData != null) return br.com.telbetix.leitor_manga.utils.Utils.getComicTitle(comicData);
        if (fileHeader != null) return fileHeader.name;
        return handlerFile != null ? handlerFile.getName() : "";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_page", currentPage);
    }

    /** The splash has been shown long enough: the comic is opened. */
    public void onViewerReady() {
        if (imageSource != null || loading) return;
        if (comicData != null && KuroReaderApp.getInstance().filteredComics != null) {
            // A comic opened from the library finds its neighbours in the list it came from.
            KuroReaderApp.getInstance().lastSelectedIndex = -1;
            new app.tasks.UiTask(14, new app.reader.adapter.ProgressTask(this, comicData)).run();
        } else {
            loadComic();
        }
    }

    public void onEnterTransitionFinished() {
        onViewerReady();
    }

    /** Opens the comic of comicData, fileHeader or handlerFile in the background. */
    public void loadComic() {
        if (currentComic != null) comicData = currentComic;
        closeSource();
        loading = true;
        ReaderController controller = new ReaderController(this);
        controller.execute(false);
    }

    /** The comic this reader shows, as its file path. */
    public String comicPath() {
        if (comicData != null) return comicData.getFilePath();
        if (fileHeader != null) return fileHeader.path;
        return handlerFile.getAbsolutePath();
    }

    /** The comic is open: the pages are put in the pager at startPage. */
    public void showPages() {
        loading = false;
        updateViewer();
        pageSource = new PageSource(imageSource);
        pageSource.reversed = isReversed();
        applySpread(spreadEnabled, prefs.getPageMode() == 4);
        pagerView.setAdapter(adapter);
        int pages = imageSource.getPageCount();
        pageSlider.setValueFrom(1);
        pageSlider.setValueTo(Math.max(2, pages));
        pageSlider.setStepSize(1);
        pageSlider.setEnabled(pages > 1);
        goToPage(Math.max(1, Math.min(startPage, pages)), false, false);
        onScreenShown(pagerView.getCurrentItem());
        // The previous and next comic buttons follow the library list the comic came from.
        DataHolder navigation = new DataHolder(new ReaderController(this));
        if (previousComic == null) {
            navigation.setPrevEnabled(false);
            nextButton.setEnabled(nextComic != null);
        } else if (nextComic == null) {
            navigation.setNextDisabled();
        } else {
            navigation.setNextEnabled(true);
        }
    }

    private void onScreenShown(int screen) {
        if (pageSource == null || imageSource.getPageCount() == 0) return;
        currentPage = pageSource.pagesOf(Math.min(screen, pageSource.getPageCount() - 1))[0] + 1;
        if (pageIndicator != null) pageIndicator.setText(currentPage + " / " + imageSource.getPageCount());
        if (pageSlider != null && currentPage <= pageSlider.getValueTo()) pageSlider.setValue(currentPage);
        eventHandler.setVisibleItemsIndex(currentPage);
        saveProgress();
    }

    /** Library comics keep the page shown, the furthest page read and when they were read. */
    public void saveProgress() {
        if (comicData == null || comicData.id < 0) return;
        comicData.currentPage = currentPage;
        comicData.maxReadPage = Math.max(comicData.maxReadPage, currentPage);
        comicData.pageCount = imageSource.getPageCount();
        comicData.lastRead = System.currentTimeMillis() / 1000L;
        comicData.readStatus = currentPage >= comicData.pageCount ? 2 : 1;
        KuroReaderApp app = KuroReaderApp.getInstance();
        app.library.saveComic(comicData);
        app.updateComic(comicData);
    }

    public boolean isReversed() {
        return readMode == 2;
    }

    /** Lays the pager out for the reading mode. */
    private void applyReadMode() {
        continuous = readMode == 4;
        viewMode = readMode;
        tapMode = readMode;
        touchMode = readMode == 4 ? 4 : 0;
        pagerView.setOrientation(readMode >= 3 ? ViewPager2.ORIENTATION_VERTICAL : ViewPager2.ORIENTATION_HORIZONTAL);
        pagerView.setLayoutDirection(readMode == 2 ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        if (pageSource != null) pageSource.reversed = isReversed();
    }

    public void setReadMode(int mode) {
        readMode = mode;
        prefs.putInt(mode, "reader_read_mode");
        applyReadMode();
    }

    /** Shows the pages again after a change of reading mode. */
    public void refreshLayout() {
        if (pageSource == null) return;
        int page = currentPage;
        applySpread(spreadEnabled && !continuous, prefs.getPageMode() == 4);
        pagerView.setAdapter(null);
        pagerView.setAdapter(adapter);
        goToPage(page, false, false);
    }

    public void updateViewer() {
        ((TextView) activity.findViewById(R.id.reader_title)).setText(title());
    }

    /** Pairs pages (coverFirst keeps the first page alone) or shows them one by one. */
    public void applySpread(boolean enabled, boolean coverFirst) {
        if (pageSource == null) return;
        int page = currentPage;
        pageSource.spreadMode = enabled && !continuous ? (coverFirst ? 2 : 1) : 0;
        adapter.notifyDataSetChanged();
        goToPage(page, false, false);
    }

    /** Shows page (counted from 1). */
    public void goToPage(int page, boolean smooth, boolean fromUser) {
        if (pageSource == null) return;
        int screen = pageSource.toScreen(Math.max(0, Math.min(page - 1, imageSource.getPageCount() - 1)));
        pagerView.setCurrentItem(screen, smooth);
    }

    /** Shows screen (counted from 1) as it is, a spread or a single page. */
    public void goToPage(int screen, boolean smooth) {
        if (pageSource != null) pagerView.setCurrentItem(Math.max(0, Math.min(screen - 1, pageSource.getPageCount() - 1)), smooth);
    }

    /** Shows the first page of screen (counted from 1) in the page indicator. */
    public void updatePageIndicator(int screen) {
        if (pageSource == null || pageIndicator == null) return;
        int page = pageSource.pagesOf(Math.max(0, Math.min(screen - 1, pageSource.getPageCount() - 1)))[0] + 1;
        pageIndicator.setText(page + " / " + imageSource.getPageCount());
    }

    public void skipPages(int count) {
        goToPage(currentPage + count, true, true);
    }

    /** Carries out a reader action from a tap zone, a key, a gesture or a button. */
    public void navigate(ActionItem action) {
        if (action == null) return;
        switch (action) {
            case PAGE_NEXT:
                if (pageSource != null && pagerView.getCurrentItem() < pageSource.getPageCount() - 1) {
                    pagerView.setCurrentItem(pagerView.getCurrentItem() + 1, true);
                }
                return;
            case PAGE_PREVIOUS:
                if (pagerView.getCurrentItem() > 0) pagerView.setCurrentItem(pagerView.getCurrentItem() - 1, true);
                return;
            case CHAPTER_NEXT:
            case CHAPTER_PREVIOUS:
                goToChapter(action == ActionItem.CHAPTER_NEXT);
                return;
            case BOOK_NEXT:
            case BOOK_PREVIOUS:
                ComicBookData sibling = action == ActionItem.BOOK_NEXT ? nextComic : previousComic;
                if (sibling != null) {
                    KuroReaderApp.getInstance().lastSelectedIndex = currentIndex + (action == ActionItem.BOOK_NEXT ? 1 : -1);
                    currentComic = sibling;
                    startPage = Math.max(1, sibling.currentPage);
                    previousComic = null;
                    nextComic = null;
                    new app.tasks.UiTask(14, new app.reader.adapter.ProgressTask(this, sibling)).run();
                }
                return;
            case UI_TOGGLE:
                setControlsVisible(!controlsVisible);
                return;
            case UI_SHOW:
                setControlsVisible(true);
                return;
            case UI_HIDE:
                setControlsVisible(false);
                return;
            default:
        }
    }

    /** The next or previous bookmarked page of the comic's ComicInfo.xml. */
    private void goToChapter(boolean forward) {
        if (pageList == null) return;
        int target = -1;
        for (Object item : pageList) {
            int page = ((PageInfo) item).image + 1;
            if (((PageInfo) item).bookmark == null || ((PageInfo) item).bookmark.isEmpty()) continue;
            if (forward && page > currentPage && (target == -1 || page < target)) target = page;
            if (!forward && page < currentPage && page > target) target = page;
        }
        if (target != -1) goToPage(target, true, true);
    }

    public void toggleFullscreen() {
        setControlsVisible(fullscreen);
    }

    private final Runnable hideControls = () -> {
        if (controlsVisible) setControlsVisible(false);
    };

    /** Shows or hides the control bars; hidden bars mean full screen. */
    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        fullscreen = !visible;
        if (controlsView != null) controlsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // With auto_fullscreen on, shown controls hide again after fullscreen_timeout seconds.
        if (visible && controlsView != null && prefs.getBoolean("auto_fullscreen", false)) {
            controlsView.removeCallbacks(hideControls);
            controlsView.postDelayed(hideControls, 1000L * prefs.sharedPreferences.getInt("fullscreen_timeout", 2));
        }
        if (activity != null && activity.getWindow() != null && android.os.Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController insets = activity.getWindow().getInsetsController();
            if (insets != null) {
                if (visible) insets.show(WindowInsets.Type.systemBars()); else insets.hide(WindowInsets.Type.systemBars());
            }
        }
    }

    /** Presses the control bar button with that id, when the reader has one. */
    public void clickButton(int id) {
        View button = activity.findViewById(id);
        if (button != null) button.performClick();
    }

    public Context getHostContext() {
        return activity;
    }

    /** The size a page is decoded for: the pager's, or the screen's before layout. */
    public Point getViewSize() {
        if (pagerView != null && pagerView.getWidth() > 0) return new Point(pagerView.getWidth(), pagerView.getHeight());
        return new Point(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
    }

    /** Shows the archive error of a comic that could not be opened; closing it leaves the reader. */
    public void showError(int messageRes) {
        loading = false;
        if (!isAdded()) return;
        LicenseDialog dialog = LicenseDialog.newInstance();
        dialog.iconRes = R.drawable.ic_error_outline;
        dialog.configure(R.string.error_opening_file, messageRes, false, false, new app.backup.ViewerHolder(0, activity));
        FragmentManager manager = getParentFragmentManager();
        dialog.show(manager, "dialog_error");
    }

    private void closeSource() {
        if (imageSource != null) {
            imageSource.close();
            imageSource = null;
        }
    }

    /** Frees the pages, the loader and the comic; the reader is done. */
    public void release() {
        readerState = 4;
        if (plugins != null) plugins.reset();
        if (loader != null) loader.quit();
        if (pagerView != null) pagerView.setAdapter(null);
        closeSource();
        if (lastInstance == this) lastInstance = null;
    }

    /** The chapter of the table of contents the page shown belongs to, or null. */
    public app.chapter.ListItem getListItem() {
        app.chapter.ListItem current = null;
        for (Object item : app.dialog.ListFragment.chapters(this)) {
            if (((app.chapter.ListItem) item).index + 1 <= currentPage) current = (app.chapter.ListItem) item;
        }
        return current;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
