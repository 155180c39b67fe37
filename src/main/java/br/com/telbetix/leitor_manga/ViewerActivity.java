/*
 * Hosts the comic reader: it shows a splash with title, cover and progress while it works out
 * which comic to open, then places a ComicPagerFragment in fragment_frame. onCreate clears the
 * working folders, applies window insets, checks the license and reads the launching intent. That
 * is either a VIEW URI, which may first be copied into tmp_comic, or extras keyed by reader_mode.
 * It then calls loadCover, openReader or a copy task. openReader builds the fragment's arguments
 * per mode and hands it to showReaderFragment. Key and scroll events become fragment actions,
 * closeReader runs Back in stages, and onDestroy cancels copies, deletes the temp copy and
 * releases the fragment.
 */
package br.com.telbetix.leitor_manga;

import app.backup.CoverLoadListener;
import app.backup.LicenseCallback;
import app.backup.ViewerHolder;
import app.reader.DownloadTask;
import app.reader.TransitionEndListener;
import app.reader.TransitionSharedElementCallback;
import app.dialog.ComicInfoFragment;
import app.reader5.ComicPagerFragment;
import app.tasks.UiTask;
import app.thumbnail.ThumbnailRequestFactory;
import app.ui.util.ControlsBarListener;
import app.ui.util.InsetsPadding;
import app.ui.util.StorageVolumeUtils;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dialog.MessageDialogListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.callbacks.BackPressCallback;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.LicensingSystem;
import br.com.telbetix.leitor_manga.utils.Utils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.ActionHost;
import app.viewer.ReaderMode;
import app.transition.TransitionHelper;
import model.Comic;
import registry.PluginRegistry;
import app.loader.ComicLoader;
import app.sync.SyncRequest;
import app.naming.FileNameFormatter;
import app.action.ActionItem;
import app.dialog.LicenseDialog;
import app.files.FileNavigator;
import app.formats.ComicFormats;

import java.io.File;
import java.util.List;

public class ViewerActivity extends ActionHost
{
    public static final int defaultFlag;
    /**
     * Created only when a content URI can't be read in place and must be copied into tmp_comic.
     * onDestroy sets its cancelled flag if the activity goes away mid-copy.
     */
    public DownloadTask copyTask;
    /**
     * Created only for file and recent-file modes when detectFormat returns 4 or 5. onDestroy
     * cancels the copy task it holds.
     */
    public ComicLoader comicLoader;
    /**
     * Comes from the "cover" extra and is never set on the VIEW-intent path. loadCover uses it as
     * the thumbnail cache file only when it is non-empty.
     */
    public String coverPath;
    /**
     * Picks the branch in onCreate and the argument layout in openReader. It is MODE_FILE_INTENT
     * for VIEW intents and otherwise read from extras, so it can be null when the extra is
     * missing.
     */
    public ReaderMode readerMode;
    public String displayTitle;
    public ImageView splashCover;
    public ProgressBar splashProgress;
    public TextView splashTitle;
    /**
     * Set only in library and recent-library modes. openReader passes it to the fragment as
     * "comic_data".
     */
    public ComicBookData comicData;
    /**
     * Set in file, recent-file and folder modes and passed to ComicPagerFragment.newInstance by
     * openReader.
     */
    public Comic fileHeader;
    public ComicPagerFragment readerFragment;
    /**
     * Holds a real path, a URI string, or the destination inside tmp_comic while copying.
     * onDestroy deletes it only when isCopying is set and the path lies under tmp_comic.
     */
    public String filePath;
    /**
     * Set just before a copy into tmp_comic starts. While set, loadCover does not open the reader,
     * and onDestroy cancels the copies and deletes the copied file.
     */
    public boolean isCopying;
    /**
     * True only when a VIEW intent carried data. openReader copies it onto the fragment.
     */
    public boolean openedFromIntent;
    /**
     * Posts splashRunnable after onCreate. onDestroy removes it so it can't run on a destroyed
     * activity.
     */
    public final Handler handler;
    public TextView splashTaskText;
    public TextView splashTaskTextSub;
    public final TransitionSharedElementCallback splashCallback;
    public final UiTask splashRunnable;
    /**
     * False until the license check passes. An unlicensed start still loads the comic, and this
     * flag also decides whether the Android 6 disclaimer is shown.
     */
    public boolean licensed;
    /**
     * Order matters: the temp folders are cleared before any copy can be started below, views are
     * found before the intent is read, and the enter transition is postponed until a branch knows
     * there is something to show.
     */
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The shared-element transition waits until startPostponedEnterTransition runs, which
        // happens in the copy branch, in the MODE_FILE_INTENT extras branch and in loadCover's
        // no-cover path.
        this.postponeEnterTransition();
        final File directory = new File(Utils.getAppDirectory() + "/tmp_comic/");
        // Runs before any DownloadTask or ComicLoader is created in this method, so clearing can't
        // remove a copy this instance makes.
        Utils.clearDirectory(directory, false);
        final File tmpDirectory = new File(Utils.getAppDirectory() + "/tmp/");
        Utils.clearDirectory(tmpDirectory, false);
        this.edgeToEdgeEnabled = true;
        this.setContentView(R.layout.reader_layout);
        // On API 35 and later the window content gets a background from the theme attribute, and
        // insets go separately to the top bar, the navigation spacer and the bottom bar. Older
        // versions route insets through ControlsBarListener on controls_constraint.
        if (Build.VERSION.SDK_INT >= 35) {
            this.findViewById(android.R.id.content).setBackgroundColor(StorageVolumeUtils.resolveColor(this, R.attr.window_backgroundSecondary));
            StorageVolumeUtils.applyWindowInsets(this.findViewById(R.id.top_bar), null, new InsetsPadding(true, true, true, false), true);
            StorageVolumeUtils.applyWindowInsets(this.findViewById(R.id.navigation_bar_spacing), null, new InsetsPadding(false, false, false, true), true);
            StorageVolumeUtils.applyWindowInsets(this.findViewById(R.id.bottom_bar_constraint), null, InsetsPadding.defaults(), true);
        }
        else {
            StorageVolumeUtils.applyWindowInsets(this.findViewById(R.id.controls_constraint), new ControlsBarListener(), null, true);
        }
        this.findViewById(R.id.fragment_frame).setSystemUiVisibility(1792);
        // A failed check shows the license dialog with LicenseCallback and logs the launch error,
        // but does not stop the rest of onCreate.
        if (LicensingSystem.checkLicense(KuroReaderApp.getInstance().getApplicationContext())) {
            this.licensed = true;
        }
        else {
            final LicenseDialog instance = LicenseDialog.newInstance();
            instance.iconRes = R.drawable.ic_key;
            instance.setup(R.string.license_checker_error, R.string.license_checker_error_message_new, true, true, new LicenseCallback(this, 1));
            instance.show(this.getSupportFragmentManager(), "dialog_licence");
            KuroReaderApp.getInstance().broadcastLog("Licensing Error -> Launch");
            this.licensed = false;
        }
        this.splashCover = (ImageView)this.findViewById(R.id.splash_cover);
        this.splashTitle = (TextView)this.findViewById(R.id.splash_title);
        this.splashProgress = (ProgressBar)this.findViewById(R.id.splash_task_progress);
        this.splashTaskText = (TextView)this.findViewById(R.id.splash_task_text);
        this.splashTaskTextSub = (TextView)this.findViewById(R.id.splash_task_text_sub);
        this.setEnterCallback(this.splashCallback);
        // Fixes the splash progress range at 0–100, so a value of 50 fills half the bar.
        this.splashProgress.setMax(100);
        // Runs 400 ms later unless onDestroy removes it first.
        handler.postDelayed((Runnable)splashRunnable, 400L);
        this.getWindow().getSharedElementEnterTransition().addListener(new TransitionEndListener(this, 1));
        this.getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 4));
        // Shown at most once, through shouldShow and markShown on the same key, only on API 23 or
        // lower and only when the license check failed.
        if (Build.VERSION.SDK_INT <= 23 && LicenseDialog.shouldShow("android6_disclaimer") && !this.licensed) {
            final LicenseDialog disclaimerDialog = LicenseDialog.newInstance();
            disclaimerDialog.delayMillis = 10000;
            disclaimerDialog.markShown("android6_disclaimer");
            disclaimerDialog.setup(R.string.android6_disclaimer_title, R.string.android6_disclaimer, false, false, null);
            disclaimerDialog.show(this.getSupportFragmentManager(), "dialog2");
        }
        // Only a fresh start reads the intent. On a recreate with saved state nothing below runs,
        // and the fields keep their constructor defaults.
        if (bundle == null) {
            if ("android.intent.action.VIEW".equals(this.getIntent().getAction())) {
                final Uri data = this.getIntent().getData();
                this.readerMode = ReaderMode.MODE_FILE_INTENT;
                // With null data nothing is loaded and no error dialog appears, so the splash
                // stays up.
                if (data != null) {
                    try {
                        this.openedFromIntent = true;
                        // For content URIs the provider's display name is sanitized for the title.
                        // A real file path is then tried so the comic can be read without copying.
                        if (data.getScheme() != null && data.getScheme().equalsIgnoreCase("content")) {
                            this.splashCover.setImageResource(R.drawable.ic_launcher_inside);
                            final String displayName = StorageVolumeUtils.getDisplayName(this, data);
                            final String sanitize = FileNameFormatter.sanitize(displayName);
                            this.displayTitle = Utils.buildDisplayTitle(sanitize, null);
                            this.splashTitle.setText((CharSequence)this.displayTitle);
                            this.filePath = data.toString();
                            final String resolveRealPath = StorageVolumeUtils.resolveRealPath(this, data, displayName);
                            // The resolved path is used only if it exists, can be read and is a
                            // regular file. Otherwise the code falls through to copying.
                            if (resolveRealPath != null && new File(resolveRealPath).exists() && new File(resolveRealPath).canRead() && new File(resolveRealPath).isFile()) {
                                this.filePath = resolveRealPath;
                                // coverPath is never set on this path, so loadCover takes its
                                // no-cover branch. Because isCopying is false there, that branch
                                // opens the reader at once.
                                this.loadCover();
                                return;
                            }
                            // The file can't be read in place, so it is copied into the temp folder first
                            final String copyDirectory = Utils.getAppDirectory() + "/tmp_comic/";
                            // The copy target must resolve inside tmp_comic. A display name such
                            // as "../x.cbz" resolves to a canonical path outside it, so an
                            // exception is thrown and the catch below shows the error dialog. A
                            // null name skips this check.
                            if (displayName != null && !new File(copyDirectory, displayName).getCanonicalPath().startsWith(new File(copyDirectory).getCanonicalPath() + File.separator)) {
                                throw new Exception(this.getString(R.string.error_invalid_file));
                            }
                            try {
                                // isCopying is set before the task is created so that onDestroy
                                // cancels it and deletes the destination even if the copy fails
                                // partway. filePath already points to where the copy will land.
                                this.isCopying = true;
                                this.filePath = Utils.getAppDirectory() + "/tmp_comic/" + displayName;
                                this.copyTask = new DownloadTask(this, this, data, Utils.getAppDirectory() + "/tmp_comic/", displayName);
                                // The reader is not opened here. The transition is released so the
                                // splash and its progress are visible during the copy.
                                this.startPostponedEnterTransition();
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return;
                        }
                        // Plain file URIs need a path. A null path throws, and the catch below
                        // shows the error dialog.
                        if (data.getPath() == null) {
                            throw new Exception(this.getString(R.string.error_invalid_file));
                        }
                        // Unlike the content branch, buildDisplayTitle also receives the File
                        // itself here.
                        this.displayTitle = Utils.buildDisplayTitle(FileNameFormatter.sanitize(new File(data.getPath()).getName()), new File(data.getPath()));
                        this.filePath = data.getPath();
                        this.splashTitle.setText((CharSequence)this.displayTitle);
                        this.loadCover();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        final LicenseDialog errorDialog = LicenseDialog.newInstance();
                        errorDialog.setup(R.string.error_opening_file, R.string.error_invalid_file, false, false, new MessageDialogListener(29, this));
                        errorDialog.show(this.getSupportFragmentManager(), "dialog_error");
                    }
                }
            }
            else {
                try {
                    final Bundle extras = this.getIntent().getExtras();
                    // Without extras the launch is unusable, and the catch below shows the error
                    // dialog.
                    if (extras == null) {
                        throw new Exception(this.getString(R.string.error_invalid_file));
                    }
                    // A missing reader_mode leaves this null. A null mode fails every comparison
                    // below and reaches the generic branch, which reads "title" and "handler", and
                    // openReader then treats null like MODE_FILE_INTENT.
                    this.readerMode = (ReaderMode)extras.getSerializable("reader_mode");
                    this.coverPath = extras.getString("cover");
                    // Here "handler" is a URI string whose path is opened directly. openReader is
                    // called right away, loadCover is skipped, and any cover extra is unused.
                    if (this.readerMode == ReaderMode.MODE_FILE_INTENT) {
                        final Uri parse = Uri.parse(extras.getString("handler"));
                        this.filePath = parse.getPath();
                        if (this.filePath == null) {
                            throw new Exception(this.getString(R.string.error_invalid_file));
                        }
                        // The title comes from the last path segment: "/sdcard/Comics/vol1.cbz"
                        // gives "vol1.cbz" before sanitizing and buildDisplayTitle.
                        this.displayTitle = Utils.buildDisplayTitle(FileNameFormatter.sanitize(this.filePath.substring(this.filePath.lastIndexOf("/") + 1)), null);
                        this.splashTitle.setText((CharSequence)this.displayTitle);
                        this.startPostponedEnterTransition();
                        this.openReader();
                    }
                    else if (this.readerMode != ReaderMode.MODE_FILE && this.readerMode != ReaderMode.MODE_RECENT_FILE) {
                        if (this.readerMode != ReaderMode.MODE_LIBRARY && this.readerMode != ReaderMode.MODE_RECENT_LIB) {
                            // In folder mode a missing header leaves filePath and the title unset,
                            // but loadCover still runs.
                            if (this.readerMode == ReaderMode.MODE_FOLDER) {
                                this.fileHeader = (Comic)extras.getParcelable("file_header");
                                if (this.fileHeader != null) {
                                    this.filePath = this.fileHeader.path;
                                    this.displayTitle = this.fileHeader.name;
                                    this.splashTitle.setText((CharSequence)this.displayTitle);
                                    ComicFormats.detectFormat(this.fileHeader);
                                }
                                this.loadCover();
                            }
                            else {
                                // The generic branch takes the title from extras and the path from
                                // "handler".
                                this.displayTitle = extras.getString("title");
                                if (this.readerMode != ReaderMode.MODE_LIBRARY && this.readerMode != ReaderMode.MODE_RECENT_LIB) {
                                    this.filePath = extras.getString("handler");
                                }
                                this.splashTitle.setText((CharSequence)this.displayTitle);
                                this.loadCover();
                            }
                        }
                        else {
                            // Library modes need the parcelled comic data. Without it the activity
                            // finishes silently, with no error dialog.
                            this.comicData = (ComicBookData)extras.getParcelable("comic_data");
                            if (this.comicData == null) {
                                this.finish();
                                return;
                            }
                            this.displayTitle = extras.getString("title");
                            this.splashTitle.setText((CharSequence)this.displayTitle);
                            this.loadCover();
                        }
                    }
                    else {
                        // File and recent-file modes never call loadCover or openReader directly
                        // here. A null header loads nothing and shows no error.
                        this.fileHeader = (Comic)extras.getParcelable("file_header");
                        if (this.fileHeader != null) {
                            this.filePath = this.fileHeader.path;
                            this.displayTitle = this.fileHeader.name;
                            this.splashTitle.setText((CharSequence)this.displayTitle);
                            final int format = ComicFormats.detectFormat(this.fileHeader);
                            // For formats 4 and 5 the comic is first copied into tmp_comic under
                            // the header's name. isCopying and filePath are set before load() so
                            // onDestroy can cancel the copy and delete its target.
                            if (format == 4 || format == 5) {
                                this.isCopying = true;
                                this.filePath = Utils.getAppDirectory() + "/tmp_comic/" + this.fileHeader.name;
                                this.comicLoader = new ComicLoader(this.fileHeader);
                                this.comicLoader.callback = new TransitionHelper(29, this);
                                this.comicLoader.load();
                            }
                            final Comic fileHeader = this.fileHeader;
                            // The cover thumbnail is built from the header itself, with loader set
                            // and state 1, rather than from a cache file as in loadCover. It uses
                            // the same 200×300 dp size and listener mode 1 instead of 0.
                            final ThumbnailRequestFactory thumbnailRequestFactory = PoolThumbnailRequest.createDefaultOptions();
                            thumbnailRequestFactory.loader = fileHeader;
                            thumbnailRequestFactory.state = 1;
                            final int dpToPx = Utils.dpToPx(200);
                            final int coverHeight = Utils.dpToPx(300);
                            thumbnailRequestFactory.width = dpToPx;
                            thumbnailRequestFactory.height = coverHeight;
                            thumbnailRequestFactory.listener = new CoverLoadListener(this, this.splashCover, 1);
                            thumbnailRequestFactory.createRequest().startThread();
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    final LicenseDialog errorDialog = LicenseDialog.newInstance();
                    errorDialog.setup(R.string.error_opening_file, R.string.error_invalid_file, false, false, new ViewerHolder(0, this));
                    errorDialog.show(this.getSupportFragmentManager(), "dialog_error");
                }
            }
        }
    }

    /**
     * Pending splash work is removed first, then views are cleared, the shared registry is reset,
     * copies are cancelled and their file deleted, and finally the fragment is released before
     * super.onDestroy.
     */
    public final void onDestroy() {
        this.handler.removeCallbacks(this.splashRunnable);
        try {
            // A bitmap cover is recycled to free its memory. Any exception, such as splashCover
            // already being null, is ignored so the rest of the cleanup still runs.
            if (this.splashCover.getDrawable() instanceof BitmapDrawable) {
                ((BitmapDrawable)this.splashCover.getDrawable()).getBitmap().recycle();
            }
            this.splashCover = null;
        }
        catch (Exception ex) { }
        try {
            ((ViewGroup)this.findViewById(R.id.top_bar_buttons)).removeAllViews();
            ((ViewGroup)this.findViewById(R.id.middle_bar)).removeAllViews();
        }
        catch (Exception e) { }
        // The registry belongs to the application object and outlives this activity. Resetting it
        // and emptying its three collections keeps entries from this session out of the next
        // reader.
        final PluginRegistry classRegistry = KuroReaderApp.getInstance().classRegistry;
        classRegistry.reset();
        classRegistry.registeredClasses.clear();
        classRegistry.instances.clear();
        classRegistry.names.clear();
        try {
            // Deletion happens only for a copy this activity started and only under tmp_comic, so
            // a file opened in place is never removed. Both copy tasks are flagged cancelled
            // before the file is deleted.
            if (this.isCopying) {
                if (this.copyTask != null) {
                    this.copyTask.cancelled = true;
                }
                if (this.comicLoader != null && this.comicLoader.copyTask != null) {
                    this.comicLoader.copyTask.cancelled = true;
                }
                final String string = Utils.getAppDirectory() + "/tmp_comic/";
                if (this.filePath != null && this.filePath.startsWith(string) && new File(this.filePath).exists()) {
                    new File(this.filePath).delete();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // commitAllowingStateLoss is used because by onDestroy the fragment manager may
            // already have saved its state, and a plain commit would throw.
            if (this.readerFragment != null) {
                this.readerFragment.release();
                final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                supportFragmentManager.beginTransaction().remove(this.readerFragment).commitAllowingStateLoss();
                this.readerFragment = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Back and Escape are checked first, then the info fragment, then modifier shortcuts on the
     * first press, and last the page-turn keys, which also accept repeats.
     */
    public final boolean dispatchKeyEvent(final KeyEvent keyEvent) {
        // Back and Escape go through closeReader()
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                this.closeReader();
                return true;
            }
        }

        // With no reader or a detached one, false hands every other key to default handling.
        final ComicPagerFragment comicPagerFragment = this.readerFragment;
        if (comicPagerFragment == null || comicPagerFragment.activity == null) {
            return false;
        }

        // The info fragment takes the keys while it is open
        final Fragment fragment = comicPagerFragment.activity.getSupportFragmentManager().findFragmentByTag("ComicInfoPredictiveFragment");
        if (fragment instanceof ComicInfoFragment) {
            ((ComicInfoFragment)fragment).handleKeyEvent(keyEvent);
            return true;
        }

        // hasModifiers matches the exact modifier set, so Ctrl+Alt+S matches none of these groups.
        // Any key not consumed here can still turn a page in the section below.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
            // 1. CTRL + SHIFT + [Key]
            if (keyEvent.hasModifiers(KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON)) {
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_C: comicPagerFragment.clickButton(R.id.plg_btn_collection); return true;
                    case KeyEvent.KEYCODE_E: comicPagerFragment.clickButton(R.id.plg_btn_edit); return true;
                    case KeyEvent.KEYCODE_I: comicPagerFragment.clickButton(R.id.plg_btn_change_cover); return true;
                    case KeyEvent.KEYCODE_M: comicPagerFragment.clickButton(R.id.plg_btn_crop_margins); return true;
                    // Ctrl+Shift+S long-clicks the save button, while Ctrl+S below performs a
                    // normal click.
                    case KeyEvent.KEYCODE_S: {
                        View res = comicPagerFragment.activity.findViewById(R.id.plg_btn_save_image);
                        if (res != null) { res.requestFocus(); res.performLongClick(); }
                        return true;
                    }
                }
            }

            // 2. SHIFT + [Key]
            else if (keyEvent.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_F: comicPagerFragment.clickButton(R.id.plg_btn_favorite); return true;
                    case KeyEvent.KEYCODE_FORWARD_DEL: comicPagerFragment.clickButton(R.id.plg_btn_delete); return true;
                }
            }

            // 3. CTRL + [Key]
            else if (keyEvent.hasModifiers(KeyEvent.META_CTRL_ON)) {
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT: comicPagerFragment.navigate(ActionItem.BOOK_PREVIOUS); return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT: comicPagerFragment.navigate(ActionItem.BOOK_NEXT); return true;
                    case KeyEvent.KEYCODE_A: comicPagerFragment.clickButton(R.id.content_btn); return true;
                    case KeyEvent.KEYCODE_B: comicPagerFragment.clickButton(R.id.plg_btn_bookmark); return true;
                    case KeyEvent.KEYCODE_D: comicPagerFragment.clickButton(R.id.plg_btn_page_direction); return true;
                    case KeyEvent.KEYCODE_W: comicPagerFragment.clickButton(R.id.plg_btn_page_fit); return true;
                    // Ctrl+Z and Ctrl+R skip pages in opposite directions, by -1 and +1.
                    case KeyEvent.KEYCODE_Z: comicPagerFragment.skipPages(-1); return true;
                    case KeyEvent.KEYCODE_H: comicPagerFragment.clickButton(R.id.plg_btn_share); return true;
                    case KeyEvent.KEYCODE_I: comicPagerFragment.clickButton(R.id.plg_btn_info); return true;
                    case KeyEvent.KEYCODE_O: comicPagerFragment.clickButton(R.id.plg_btn_settings); return true;
                    case KeyEvent.KEYCODE_P: comicPagerFragment.clickButton(R.id.plg_btn_page_mode); return true;
                    case KeyEvent.KEYCODE_R: comicPagerFragment.skipPages(1); return true;
                    case KeyEvent.KEYCODE_S: comicPagerFragment.clickButton(R.id.plg_btn_save_image); return true;
                    case KeyEvent.KEYCODE_T: comicPagerFragment.clickButton(R.id.plg_btn_toc); return true;
                }
            }

            // 4. No modifiers
            else if (keyEvent.hasModifiers(0)) {
                switch (keyEvent.getKeyCode()) {
                    // B alone long-clicks the bookmark button, while Ctrl+B clicks it.
                    case KeyEvent.KEYCODE_B: {
                        View res = comicPagerFragment.activity.findViewById(R.id.plg_btn_bookmark);
                        if (res != null) { res.requestFocus(); res.performLongClick(); }
                        return true;
                    }
                    // F and F11 flip the controls between shown and hidden.
                    case KeyEvent.KEYCODE_F:
                    case KeyEvent.KEYCODE_F11:
                        comicPagerFragment.setControlsVisible(!comicPagerFragment.controlsVisible);
                        return true;
                    case KeyEvent.KEYCODE_O:
                        comicPagerFragment.activity.startActivity(new Intent(comicPagerFragment.activity, SettingsActivity.class));
                        return true;
                    case KeyEvent.KEYCODE_SPACE:
                        comicPagerFragment.navigate(ActionItem.PAGE_NEXT);
                        return true;
                    // Home goes to page 1 and End to getPageCount(), so pages here are numbered
                    // from 1. A 20-page book ends on page 20.
                    case KeyEvent.KEYCODE_MOVE_HOME: comicPagerFragment.goToPage(1, false, false); return true;
                    case KeyEvent.KEYCODE_MOVE_END: comicPagerFragment.goToPage(comicPagerFragment.imageSource.getPageCount(), false, false); return true;
                }
            }
        }

        // 5. Volume keys and page turning
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.hasModifiers(0)) {
            final int keyCode = keyEvent.getKeyCode();

            // When the preference is off this returns false, so the system still changes the
            // volume. The reverse preference swaps which volume key moves forward.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (KuroReaderApp.getInstance().preferences.getBoolean("use_volume_keys", false)) {
                    if (KuroReaderApp.getInstance().preferences.getBoolean("use_volume_keys_reverse", false)) {
                        comicPagerFragment.navigate(ActionItem.PAGE_PREVIOUS);
                    } else {
                        comicPagerFragment.navigate(ActionItem.PAGE_NEXT);
                    }
                    return true;
                }
                return false;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (KuroReaderApp.getInstance().preferences.getBoolean("use_volume_keys", false)) {
                    if (KuroReaderApp.getInstance().preferences.getBoolean("use_volume_keys_reverse", false)) {
                        comicPagerFragment.navigate(ActionItem.PAGE_NEXT);
                    } else {
                        comicPagerFragment.navigate(ActionItem.PAGE_PREVIOUS);
                    }
                    return true;
                }
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_W:
                case KeyEvent.KEYCODE_LEFT_BRACKET:
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // isReversed flips the mapping: in reversed mode Left and Up go to the next
                    // page.
                    if (!comicPagerFragment.isReversed()) {
                        comicPagerFragment.navigate(ActionItem.PAGE_PREVIOUS);
                    } else {
                        comicPagerFragment.navigate(ActionItem.PAGE_NEXT);
                    }
                    return true;

                case KeyEvent.KEYCODE_S:
                case KeyEvent.KEYCODE_RIGHT_BRACKET:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!comicPagerFragment.isReversed()) {
                        comicPagerFragment.navigate(ActionItem.PAGE_NEXT);
                    } else {
                        comicPagerFragment.navigate(ActionItem.PAGE_PREVIOUS);
                    }
                    return true;
            }
        }
        // Key-ups and unmatched keys pass to default handling.
        return false;
    }

    /**
     * Without a reader the event is left to default handling. Otherwise true is returned whether
     * or not a page turned, so the event is consumed either way.
     */
    public final boolean onGenericMotionEvent(final MotionEvent motionEvent) {
        if (this.readerFragment == null) {
            return false;
        }
        // Pages turn only for events from the masked source with action 8, while controlsView
        // exists, has visibility 0 and viewMode is not 4.
        if ((motionEvent.getSource() & 0x2) != 0x0 && this.readerFragment.controlsView != null && this.readerFragment.controlsView.getVisibility() == 0 && motionEvent.getAction() == 8 && this.readerFragment.viewMode != 4) {
            // A negative value on axis 9 moves forward. Any other value, zero included, moves
            // back.
            if (motionEvent.getAxisValue(9) < 0.0f) {
                this.readerFragment.navigate(ActionItem.PAGE_NEXT);
            }
            else {
                this.readerFragment.navigate(ActionItem.PAGE_PREVIOUS);
            }
        }
        return true;
    }

    /**
     * With a cover path, the cover is loaded as a thumbnail and opening is left to that request's
     * listener. Without one, a placeholder is shown and the reader opens at once unless a copy is
     * running.
     */
    public final void loadCover() {
        // The cache file is read at 200×300 dp converted to pixels. openReader is not called in
        // this branch.
        if (this.coverPath != null && !this.coverPath.isEmpty()) {
            final ThumbnailRequestFactory thumbnailRequestFactory = PoolThumbnailRequest.createDefaultOptions();
            thumbnailRequestFactory.cacheFile = new File(this.coverPath);
            thumbnailRequestFactory.loaded = true;
            final int dpToPx = Utils.dpToPx(200);
            final int coverHeight = Utils.dpToPx(300);
            thumbnailRequestFactory.width = dpToPx;
            thumbnailRequestFactory.height = coverHeight;
            thumbnailRequestFactory.listener = new CoverLoadListener(this, this.splashCover, 0);
            thumbnailRequestFactory.createRequest().startThread();
        }
        else {
            // The transition is released here because no cover load will arrive to release it.
            this.startPostponedEnterTransition();
            if (this.readerMode == ReaderMode.MODE_FOLDER) {
                this.splashCover.setImageResource(R.drawable.ic_folder_outline_scaled);
            }
            else {
                this.splashCover.setImageResource(R.drawable.ic_launcher_inside);
            }
            // While a copy is in progress the file at filePath is not complete yet, so the reader
            // is not opened here.
            if (!this.isCopying) {
                this.openReader();
            }
        }
    }

    /**
     * Hides the splash progress, then builds the fragment with the arguments each mode expects and
     * shows it. readerMode and the field that mode uses must already be set.
     */
    public final void openReader() {
        this.splashProgress.setVisibility(View.GONE);
        this.splashTaskTextSub.setVisibility(View.GONE);

        if (this.filePath != null) {
            this.filePath.toLowerCase().endsWith("pdf");
        }

        // An intent-opened file is passed to the fragment as a File under "handler". Library modes
        // pass comic_data, and file and folder modes pass the header.
        // Without a reader_mode, onCreate read the comic's path from "handler" as well.
        if (this.readerMode == ReaderMode.MODE_FILE_INTENT || this.readerMode == null) {
            final File file = new File(this.filePath);
            final ComicPagerFragment comicPagerFragment = new ComicPagerFragment();
            final Bundle arguments = new Bundle();
            arguments.putSerializable("reader_mode", this.readerMode);
            arguments.putSerializable("handler", file);
            comicPagerFragment.setArguments(arguments);
            this.readerFragment = comicPagerFragment;
        }
        else if (this.readerMode == ReaderMode.MODE_LIBRARY || this.readerMode == ReaderMode.MODE_RECENT_LIB) {
            final ComicPagerFragment comicPagerFragment = new ComicPagerFragment();
            final Bundle arguments = new Bundle();
            arguments.putSerializable("reader_mode", this.readerMode);
            arguments.putParcelable("comic_data", this.comicData);
            comicPagerFragment.setArguments(arguments);
            this.readerFragment = comicPagerFragment;
        }
        else if (this.readerMode == ReaderMode.MODE_FILE || this.readerMode == ReaderMode.MODE_RECENT_FILE) {
            this.readerFragment = ComicPagerFragment.newInstance(this.fileHeader, this.readerMode);
        }
        else if (this.readerMode == ReaderMode.MODE_FOLDER) {
            this.readerFragment = ComicPagerFragment.newInstance(this.fileHeader, this.readerMode);
        }

        // Must come after the branches above, which replace readerFragment.
        this.readerFragment.openedFromIntent = this.openedFromIntent;
        this.showReaderFragment(this.readerFragment);
    }

    /**
     * Runs Back in stages: pop the back stack, then hide visible controls, then close the reader.
     * Each call does only one stage.
     */
    public final void closeReader() {
        final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        if (supportFragmentManager != null) {
            // Pop the back stack first
            if (supportFragmentManager.getBackStackEntryCount() > 0) {
                supportFragmentManager.popBackStack();
                return;
            }

            final List fragments = supportFragmentManager.getFragments();
            if (!fragments.isEmpty()) {
                for (final Fragment fragment : (List<Fragment>) fragments) {
                    if (fragment instanceof ComicPagerFragment) {
                        final ComicPagerFragment comicPagerFragment = (ComicPagerFragment)fragment;

                        // 1. FIRST BACK: Hide controls
                        if (comicPagerFragment.controlsVisible) {
                            comicPagerFragment.setControlsVisible(false);
                            continue;
                        }

                        // 2. SECOND BACK: Close reader
                        try {
                            // In file and library modes with a valid index (not -1), FileNavigator
                            // is told to return to that position.
                            if (comicPagerFragment.readerMode == ReaderMode.MODE_FILE && comicPagerFragment.currentIndex != -1) {
                                FileNavigator.returnTo(comicPagerFragment.activity);
                            } else if (comicPagerFragment.readerMode == ReaderMode.MODE_LIBRARY && comicPagerFragment.currentIndex != -1) {
                                FileNavigator.returnTo(comicPagerFragment.activity);
                            }

                            if (comicPagerFragment.imageSource != null) {
                                comicPagerFragment.imageSource.close();
                            }

                            // Clearing the static instance keeps later code from reaching a reader
                            // that is being closed.
                            ComicPagerFragment.lastInstance = null;

                            // Unless the user has turned it off (it defaults to on), closing asks
                            // the cloud sync service for a full sync through a local broadcast.
                            if (KuroReaderApp.getInstance().preferences.getBoolean("gd_sync_close", true)) {
                                final Intent intent = new Intent("br.com.telbetix.leitor_manga.CLOUD_SYNC_SERVICE");
                                intent.putExtra("CloudSyncService", SyncRequest.REQUEST_FULL_SYNC);
                                LocalBroadcastManager.getInstance(comicPagerFragment.activity).sendBroadcast(intent);
                            }
                        } catch (Exception e) { }

                        // Every pager fragment is released, then readerFragment. The finally block
                        // resets the registry, shows the splash and finishes even if a release
                        // throws.
                        try {
                            for (final Fragment child : (List<Fragment>) fragments) {
                                if (child instanceof ComicPagerFragment) {
                                    ((ComicPagerFragment) child).release();
                                }
                            }
                            this.readerFragment.release();
                        }
                        catch (Exception e) { }
                        finally {
                            KuroReaderApp.getInstance().classRegistry.reset();
                            this.findViewById(R.id.comic_splash).setVisibility(View.VISIBLE);
                            this.finishAfterTransition();
                        }
                    }
                }
            }
            // Before the reader is added (the splash is up) Back leaves; the dispatcher would only
            // call this method again.
            if (fragments.isEmpty()) {
                this.finishAfterTransition();
            }
        }
    }

    /**
     * Releases the old fragment only when a different one replaces it, so passing the current
     * fragment does not release it.
     */
    public final void showReaderFragment(final ComicPagerFragment readerFragment) {
        try {
            if (this.readerFragment != null && this.readerFragment != readerFragment) {
                this.readerFragment.release();
            }
            this.readerFragment = readerFragment;
            // No transaction is made after destroy or for a fragment that is already added. A
            // commit after state was saved throws IllegalStateException, which is caught and
            // printed.
            if (!this.isDestroyed() && this.readerFragment != null && !this.readerFragment.isAdded()) {
                final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                supportFragmentManager.beginTransaction().replace(R.id.fragment_frame, this.readerFragment, (String)null).commit();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Field setup that needs this runs here, before onCreate. The no-argument Handler binds to the
     * looper of the constructing thread.
     */
    public ViewerActivity() {
        this.readerFragment = null;
        this.isCopying = false;
        this.openedFromIntent = false;
        this.handler = new Handler();
        this.splashCallback = new TransitionSharedElementCallback(this, 2);
        this.splashRunnable = new UiTask(7, this);
        this.licensed = false;
    }

    static {
        defaultFlag = 0;
        // Both Exception and UnsatisfiedLinkError are swallowed, so the class still loads when the
        // native library is missing.
        try {
            System.loadLibrary("KTSShared");
        }
        catch (Exception | UnsatisfiedLinkError ex) { }
    }
}
