/*
 * Runs the reader's launch screen. It shows a splash with a cover, a title and a progress bar,
 * works out from the launch intent where the comic comes from, and then places a
 * SingleReaderFragment in fragment_frame. onCreate sets the shared fields filePath, comicTitle,
 * readerMode, fileHeader, comicData and isExtracting. loadCover and openReader read those fields
 * later, so the order is onCreate, then loadCover, then openReader, then setReaderFragment. When
 * isExtracting is true, loadCover does not open the reader. Key and generic motion events go to
 * the current reader fragment. onDestroy releases that fragment, clears the plugin registry,
 * cancels extraction work and deletes the temporary copy.
 */
package br.com.telbetix.leitor_manga.modular_reader2;

import editor.EditorHolder;

import app.ui.util.StorageVolumeUtils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.LicensingSystem;
import br.com.telbetix.leitor_manga.utils.Utils;

import app.reader.BaseReaderFragment;
import app.backup.CoverLoadListener;
import app.reader.DialogCallback;
import app.reader.TransitionSharedElementCallback;
import app.reader.TransitionEndListener;
import app.reader.DownloadTask;

import singlereader.SingleReaderFragment;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import base.ActionHost;

import app.viewer.ReaderMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.Comic;

import registry.PluginRegistry;

import loader.FileHeaderLoader;

import app.dialog.LicenseDialog;

import app.thumbnail.ThumbnailRequestFactory;

import app.reader4.ReaderHelper;

import app.naming.FileNameFormatter;

import app.formats.ComicFormats;

import app.compat.SharedElementCallbackWrapper;

public class ModularReaderActivity extends ActionHost {

    /**
     * Assigned in the static block below, so it is 0 before any instance exists.
     */
    public final static int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
        // A failure to load the native library is swallowed here, so the class still initializes
        // and the activity still starts without it.
        try {
            System.loadLibrary("KTSShared");
        } catch (Exception | UnsatisfiedLinkError ignored) {
        }
    }

    /**
     * The splash views are looked up once in onCreate. onDestroy recycles the cover bitmap and
     * then sets coverView to null.
     */
    public ImageView coverView;
    public TextView titleView;
    public ProgressBar progressBar;
    public TextView taskTextView;
    public TextView taskSubTextView;
    /**
     * Stays null until openReader or setReaderFragment assigns it. Key, motion and back handling
     * all check it before forwarding.
     */
    public BaseReaderFragment readerFragment = null;
    /**
     * Holds the local path of the comic, except in a few cases. It can briefly hold a content URI
     * string, and it holds the tmp_comic destination while a copy or extraction is running.
     * onDestroy deletes it only when it lies inside tmp_comic.
     */
    public String filePath;
    public String comicTitle;
    /**
     * Comes from the "cover" extra. loadCover uses a thumbnail file only when this is non-empty.
     */
    public String coverPath;
    public ReaderMode readerMode;
    /**
     * Set to true when the comic must first be copied or extracted into tmp_comic. While it is
     * true, loadCover skips openReader and onDestroy cancels the tasks and removes the partial
     * file.
     */
    public boolean isExtracting = false;
    public FileHeaderLoader thumbnailExtractor;
    public DownloadTask loadTask;
    /**
     * Only the ACTION_VIEW launch sets this. openReader copies it into the fragment's
     * transitionDone.
     */
    public boolean openedFromIntent = false;
    public Comic fileHeader;
    public ComicBookData comicData;

    /**
     * Registered as the reenter listener in onCreate. It is separate from the callback that
     * onCreate wraps for the enter shared element.
     */
    public final TransitionSharedElementCallback transitionCallback = new TransitionSharedElementCallback(this, 1);

    /**
     * Only the first ACTION_DOWN of the back key is routed to onBackPressed; repeats and the
     * matching ACTION_UP fall through. Every other key goes to the reader fragment and counts as
     * consumed only if the fragment handles it. The superclass dispatch is not called here.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return readerFragment != null && readerFragment.handleKeyEvent(event);
    }

    /**
     * A pending back stack entry, such as a dialog or sub-screen, is popped first. Otherwise the
     * activity exits only when a reader fragment currently accepts input. If fragments exist but
     * none accepts input, pressing back does nothing.
     */
    @Override
    public final void onBackPressed() {
        int backStates = getSupportFragmentManager().getBackStackEntryCount();
        if (backStates > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            recreate();
        } else {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseReaderFragment) {
                    if (((BaseReaderFragment) fragment).isInputEnabled()) {
                        try {
                            // Every BaseReaderFragment in the manager is released before the
                            // stored readerFragment is released too.
                            for (Fragment fragment1 : fragments) {
                                if (fragment1 instanceof BaseReaderFragment) {
                                    ((BaseReaderFragment) fragment1).release();
                                }
                            }
                            // Exceptions from any release are ignored. The finally block still
                            // resets the registry, shows the splash again and finishes with the
                            // return transition.
                            readerFragment.release();
                        } catch (Exception ignored) {
                        } finally {
                            KuroReaderApp.getInstance().classRegistry.reset();
                            findViewById(R.id.comic_splash).setVisibility(View.VISIBLE);
                            finishAfterTransition();
                        }
                    }
                }
            }
        }
        // The default back behaviour runs only when the manager holds no fragments at all, right
        // after recreate was requested above.
        if (fragments.isEmpty()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition stays held until startPostponedEnterTransition runs. In this class
        // that happens in loadCover when there is no cover path, and in the handler and file branches below. Any
        // new launch path has to start it as well.
        postponeEnterTransition();

        // The decor background is read from the theme's window_background attribute, so the splash
        // matches the current theme.
        getWindow().getDecorView().setBackgroundColor(StorageVolumeUtils.resolveColor(this, R.attr.window_background));
        // Clean the temporary comic folder
        Utils.clearDirectory(new File(Utils.getAppDirectory() + "/tmp_comic/"), false);

        //Set layout
        setContentView(R.layout.modular_reader_activity);
        ViewGroup root = findViewById(R.id.root_view);
        // With attachToRoot set to true, the splash layout is added to root_view. The findViewById
        // lookups below find its views through the activity.
        View splashLayout = LayoutInflater.from(this).inflate(R.layout.reader_splash_layout, root, true);
        ImageView splashCover = splashLayout.findViewById(R.id.splash_cover);
        TextView splashTitle = splashLayout.findViewById(R.id.splash_title);
        TextView subTitle = splashLayout.findViewById(R.id.splash_subtitle);
        LinearProgressIndicator linearProgressIndicator = splashLayout.findViewById(R.id.splash_task_progress);
        TextView splashMessage = splashLayout.findViewById(R.id.splash_task_text);
        TextView splashMessageSub = splashLayout.findViewById(R.id.splash_task_text_sub);
        TransitionSharedElementCallback sharedElementCallback = new TransitionSharedElementCallback(this, 0);
        // These flags let fragment_frame lay out behind the status and navigation bars, so the
        // reader can fill the screen.
        findViewById(R.id.fragment_frame).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Set splash views
        this.coverView = findViewById(R.id.splash_cover);
        this.titleView = findViewById(R.id.splash_title);
        this.progressBar = findViewById(R.id.splash_task_progress);
        this.taskTextView = findViewById(R.id.splash_task_text);
        this.taskSubTextView = findViewById(R.id.splash_task_text_sub);

        // Set transitions of the fragments
        setEnterSharedElementCallback(new SharedElementCallbackWrapper(sharedElementCallback));

        setReenterListener(this.transitionCallback);

        // Set default values of progress view
        progressBar.setMax(100);
        // Set transition listener
        getWindow().getSharedElementEnterTransition().addListener(new TransitionEndListener(this, 0));

        //Android 6 disclaimer dialog
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && LicenseDialog.shouldShow("android6_disclaimer")) {
            LicenseDialog disclaimerDialog = LicenseDialog.newInstance();
            disclaimerDialog.delayMillis = 10000;
            disclaimerDialog.setDontShowKey("android6_disclaimer");
            disclaimerDialog.setup(R.string.android6_disclaimer_title, R.string.android6_disclaimer, false, false, null);
            disclaimerDialog.show(getSupportFragmentManager(), "dialog2");
        }
        // Licence check
        if (!LicensingSystem.isLicensed(KuroReaderApp.getInstance().getApplicationContext())) {
            LicenseDialog licenseDialog = LicenseDialog.newInstance();
            licenseDialog.iconRes = R.drawable.ic_google_play;
            licenseDialog.setup(R.string.license_checker_error, R.string.license_checker_error_message, true, false, new DialogCallback(this, 1));
            licenseDialog.show(getSupportFragmentManager(), "dialog_licence");
            KuroReaderApp.getInstance().broadcastLog("Licensing Error -> Launch");
        }
        android.os.Bundle intentExtras;
        // When the activity is restored from saved state, none of the launch branches run, so no
        // cover is loaded and no reader is opened here.
        if (savedInstanceState == null) {
            // An external open: the comic is identified by the intent's data URI, and readerMode
            // is fixed to MODE_FILE_INTENT.
            if (android.content.Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                android.net.Uri fileUri = getIntent().getData();
                readerMode = ReaderMode.MODE_FILE_INTENT;
                if (fileUri != null) {
                    try {
                        openedFromIntent = true;
                        if ((fileUri.getScheme() != null) && (fileUri.getScheme().equalsIgnoreCase("content"))) {
                            coverView.setImageResource(R.drawable.ic_launcher_inside);
                            // The value returned here is used both as the display title and as the
                            // name of the temporary copy.
                            String extension = StorageVolumeUtils.getDisplayName(this, fileUri);
                            comicTitle = Utils.buildDisplayTitle(FileNameFormatter.sanitize(extension), null);
                            titleView.setText(comicTitle);
                            filePath = fileUri.toString();
                            String contentPath = StorageVolumeUtils.resolveRealPath(this, fileUri, extension);
                            // The resolved path is used directly only if it exists, is readable
                            // and is a regular file; any failed check falls through to copying the
                            // content.
                            if (contentPath != null && new File(contentPath).exists() && new File(contentPath).canRead() && new File(contentPath).isFile()) {
                                filePath = contentPath;
                                loadCover();
                                return;
                            }
                            // Copy the content into the temporary folder
                            try {
                                isExtracting = true;
                                // getName drops any directory parts of the display name, so
                                // "a/b.cbz" becomes "b.cbz" inside tmp_comic.
                                String tempName = new File(extension).getName();
                                // filePath points at the copy's destination before the copy
                                // finishes, so onDestroy can cancel the task and delete a partial
                                // file. loadCover is not called in this branch.
                                filePath = Utils.getAppFolder() + "/tmp_comic/" + tempName;
                                loadTask = new DownloadTask(this, this, fileUri, Utils.getAppFolder() + "/tmp_comic/", tempName);
                            } catch (Exception e) {
                                // The outer catch shows the error dialog.
                                isExtracting = false;
                                throw e;
                            }
                        } else {
                            // A non-content URI is read as a plain file path. When the URI has no
                            // path, an exception jumps to the error dialog below.
                            if (fileUri.getPath() != null) {
                                comicTitle = Utils.buildDisplayTitle(FileNameFormatter.sanitize(new File(fileUri.getPath()).getName()), new File(fileUri.getPath()));
                            } else {
                                throw new Exception(getString(R.string.error_invalid_file));
                            }
                            filePath = fileUri.getPath();
                            titleView.setText(comicTitle);
                            loadCover();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LicenseDialog errorDialog = LicenseDialog.newInstance();
                        errorDialog.setup(R.string.error_opening_file, R.string.error_invalid_file, false, false, new EditorHolder(6, this));
                        errorDialog.show(getSupportFragmentManager(), "dialog_error");
                    }
                }
            } else {
                try {
                    intentExtras = getIntent().getExtras();
                    if (intentExtras != null) {
                        readerMode = (ReaderMode) intentExtras.getSerializable("reader_mode");
                        coverPath = intentExtras.getString("cover");
                        // A "handler" string is parsed as a URI and its path becomes filePath. The
                        // title is the text after the last slash, so "/sdcard/x/One.cbz" gives
                        // "One.cbz" before sanitizing. The cover step is skipped and the reader
                        // opens at once.
                        if (readerMode == ReaderMode.MODE_FILE_INTENT) {
                            Uri fileHandler = Uri.parse(intentExtras.getString("handler"));
                            filePath = fileHandler.getPath();
                            if (filePath != null) {
                                comicTitle = Utils.buildDisplayTitle(FileNameFormatter.sanitize(filePath.substring(filePath.lastIndexOf("/") + 1)), null);
                                titleView.setText(comicTitle);
                            } else {
                                throw new Exception(getString(R.string.error_invalid_file));
                            }
                            startPostponedEnterTransition();
                            openReader();
                            return;
                        } else if (readerMode == ReaderMode.MODE_FILE || readerMode == ReaderMode.MODE_RECENT_FILE) {
                            fileHeader = intentExtras.getParcelable("file_header");
                            if (fileHeader != null) {
                                filePath = fileHeader.path;
                                comicTitle = fileHeader.name;
                                titleView.setText(comicTitle);

                                // Check if the file needs extraction
                                int handler = ComicFormats.detectFormat(fileHeader);
                                // Format codes 4 and 5 send the comic through FileHeaderLoader.
                                // filePath is redirected to tmp_comic under the header's name, and
                                // the loader reports to a ReaderHelper listener.
                                if (handler == 4 || handler == 5) {
                                    isExtracting = true;
                                    filePath = Utils.getAppFolder() + "/tmp_comic/" + fileHeader.name;

                                    thumbnailExtractor = new FileHeaderLoader(fileHeader);
                                    thumbnailExtractor.listener = new ReaderHelper(8, this);
                                    thumbnailExtractor.start();
                                }
                                startPostponedEnterTransition();
                                // The cover is requested at 200 by 300 dp from the file header,
                                // with a listener on coverView. This branch calls neither
                                // loadCover nor openReader itself.
                                ThumbnailRequestFactory options = PoolThumbnailRequest.createDefaultOptions();
                                options.loader = this.fileHeader;
                                options.state = 1;
                                int mCoverWidth = Utils.dpToPx(200);
                                int mCoverHeight = Utils.dpToPx(300);
                                options.width = mCoverWidth;
                                options.height = mCoverHeight;
                                options.listener = new CoverLoadListener(this, this.coverView, 0);
                                options.createRequest().startThread();
                            }
                        } else if (readerMode == ReaderMode.MODE_FOLDER) {
                            // Check if it is a folder
                            fileHeader = intentExtras.getParcelable("file_header");
                            if (fileHeader != null) {
                                filePath = fileHeader.path;
                                comicTitle = fileHeader.name;
                                titleView.setText(comicTitle);
                                ComicFormats.detectFormat(fileHeader);
                            }
                            loadCover();
                            return;
                        } else if (readerMode == ReaderMode.MODE_LIBRARY || readerMode == ReaderMode.MODE_RECENT_LIB) {
                            comicData = intentExtras.getParcelable("comic_data");
                            if (comicData == null) {
                                finish();
                                return;
                            }
                            comicTitle = intentExtras.getString("title");
                            titleView.setText(comicTitle);
                            loadCover();
                            return;
                        } else {
                            comicTitle = intentExtras.getString("title");
                            if (readerMode != ReaderMode.MODE_LIBRARY && readerMode != ReaderMode.MODE_RECENT_LIB) {
                                filePath = intentExtras.getString("handler");
                            }
                            titleView.setText(comicTitle);
                            loadCover();
                            return;
                        }

                    } else {
                        // A launch without any extras is treated as an invalid file and shows the
                        // same error dialog.
                        throw new Exception(getString(R.string.error_invalid_file));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LicenseDialog errorDialog = LicenseDialog.newInstance();
                    errorDialog.setup(R.string.error_opening_file, R.string.error_invalid_file, false, false, new app.dialog.MessageDialogListener(6, this));
                    errorDialog.show(getSupportFragmentManager(), "dialog_error");
                }
            }
        }
    }

    /**
     * Cleanup runs in this order: cover bitmap, toolbar views, plugin registry, pending
     * extraction, then the reader fragment. Each risky step is wrapped in its own try block, so
     * one failure does not skip the rest.
     */
    @Override
    public final void onDestroy() {
        // Free up cover image
        try {
            // The cover bitmap is recycled before the view reference is dropped. An exception,
            // such as coverView being null, is ignored.
            Drawable drawable = coverView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                bmp.recycle();
            }
            coverView = null;
        } catch (Exception ignored) {
        }

        // Toolbar button cleanup
        try {
            ((ViewGroup) findViewById(R.id.top_bar_buttons)).removeAllViews();
            ((ViewGroup) findViewById(R.id.middle_bar)).removeAllViews();
        } catch (Exception ignored) {
        }

        // Besides reset, the three registry lists are cleared in place. Each cast assumes the list
        // is an ArrayList.
        PluginRegistry pm = KuroReaderApp.getInstance().classRegistry;
        pm.reset();
        ((ArrayList<?>) pm.endControllers).clear();
        ((ArrayList<?>) pm.startControllers).clear();
        ((ArrayList<?>) pm.instances).clear();

        // Cancel a pending extraction and delete its temporary file
        try {
            if (isExtracting) {
                if (loadTask != null) {
                    // Setting the flag asks the copy task to stop. The extractor's inner task gets
                    // the same flag below.
                    loadTask.cancelled = true;
                }
                if (thumbnailExtractor != null) {
                    DownloadTask loadTask = thumbnailExtractor.extractTask;
                    if (loadTask != null) {
                        loadTask.cancelled = true;
                    }
                }
                String extractionFolder = Utils.getAppFolder() + "/tmp_comic/";
                if (filePath != null) {
                    // Only a path under tmp_comic is deleted. A comic opened in place, such as one
                    // on external storage, never matches the prefix and is left alone.
                    if (filePath.startsWith(extractionFolder)) {
                        if (new File(filePath).exists()) {
                            new File(filePath).delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // commitAllowingStateLoss is used because onDestroy can run after the state has been
        // saved, when a plain commit would throw IllegalStateException.
        try {
            if (readerFragment != null) {
                readerFragment.release();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(readerFragment);
                transaction.commitAllowingStateLoss();
                readerFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Whenever a reader fragment exists, generic motion events are passed to it and reported as
     * consumed. Without one, they are reported as not handled.
     */
    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {

        BaseReaderFragment frag = readerFragment;
        if (frag == null) {
            return false;
        }
        frag.handleTouchEvent(event);
        return true;
    }

    /**
     * With a cover path, the thumbnail is decoded off the main thread into coverView through a
     * listener, and nothing else happens here. Without one, the postponed transition starts, a
     * folder or app icon is shown, and the reader opens unless an extraction is still running.
     */
    public final void loadCover() {
        if (this.coverPath != null && !this.coverPath.isEmpty()) {
            ThumbnailRequestFactory options = PoolThumbnailRequest.createDefaultOptions();
            options.cacheFile = new File(this.coverPath);
            options.loaded = true;
            int mCoverWidth = Utils.dpToPx(200);
            int mCoverHeight = Utils.dpToPx(300);
            options.width = mCoverWidth;
            options.height = mCoverHeight;
            options.listener = new CoverLoadListener(this, this.coverView, 1);
            options.createRequest().startThread();
        } else {
            startPostponedEnterTransition();
            if (this.readerMode == ReaderMode.MODE_FOLDER) {
                this.coverView.setImageResource(R.drawable.ic_folder_outline_scaled);
            } else {
                this.coverView.setImageResource(R.drawable.ic_launcher_inside);
            }
            if (!isExtracting) {
                openReader();
            }
        }
    }

    /**
     * Hides the progress views and builds the reader fragment for the current readerMode. The
     * fragment gets its source from the mode: a File from filePath, the library ComicBookData, or
     * the file header.
     */
    public final void openReader() {
        progressBar.setVisibility(View.GONE);
        taskSubTextView.setVisibility(View.GONE);
        if (this.filePath != null) {
            this.filePath.toLowerCase().endsWith("pdf");
        }
        // Without a reader_mode, onCreate read the comic's path from "handler" as well.
        if (this.readerMode == ReaderMode.MODE_FILE_INTENT || this.readerMode == null) {
            // Needs a non-null filePath; the file-intent and mode-less launch paths set it before
            // reaching here.
            File fileHandler = new File(this.filePath);
            SingleReaderFragment fragment = new SingleReaderFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("reader_mode", this.readerMode);
            arguments.putSerializable("handler", fileHandler);
            fragment.setArguments(arguments);
            readerFragment = fragment;
        } else if (this.readerMode == ReaderMode.MODE_LIBRARY || this.readerMode == ReaderMode.MODE_RECENT_LIB) {
            SingleReaderFragment fragment = new SingleReaderFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("reader_mode", this.readerMode);
            arguments.putParcelable("comic_data", this.comicData);
            fragment.setArguments(arguments);
            readerFragment = fragment;
        } else if (this.readerMode == ReaderMode.MODE_FILE || this.readerMode == ReaderMode.MODE_RECENT_FILE) {
            // File, recent-file and folder modes all use the same newInstance factory with the
            // parcelled header and the mode.
            readerFragment = SingleReaderFragment.newInstance(this.fileHeader, this.readerMode);
        } else if (this.readerMode == ReaderMode.MODE_FOLDER) {
            readerFragment = SingleReaderFragment.newInstance(this.fileHeader, this.readerMode);
        }
        // The mode branches above must have set readerFragment before this line runs.
        readerFragment.transitionDone = openedFromIntent;
        this.setReaderFragment(readerFragment);
    }

    /**
     * Swaps in a reader fragment. A previous fragment is released only if it is a different
     * object, so passing the current fragment again keeps it alive. The fragment is placed in
     * fragment_frame with replace only if the activity is not destroyed and the fragment is not
     * yet added.
     */
    public final void setReaderFragment(BaseReaderFragment fragment) {
        try {
            Fragment readerFragment = this.readerFragment;
            if (readerFragment != null && readerFragment != fragment) {
                ((BaseReaderFragment) readerFragment).release();
            }
            this.readerFragment = fragment;
            // Skipping the transaction on a destroyed activity leaves the new fragment stored but
            // never attached.
            if (!isDestroyed()) {
                readerFragment = this.readerFragment;
                if (readerFragment != null) {
                    if (!readerFragment.isAdded()) {
                        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_frame, this.readerFragment, null);
                        // A plain commit throws IllegalStateException if the state has already
                        // been saved. That exception is caught and printed below, and the fragment
                        // stays unattached.
                        transaction.commit();
                        return;
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
