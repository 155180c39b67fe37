/*
 * Opens a comic, EPUB or folder and hosts the matching ReaderFragment in main_activity_frame.
 * onCreate works out the path, title and cover from a VIEW intent's URI or from the extras keyed
 * by "reader_mode". Content that cannot be read in place starts a copy or download into the app's
 * tmp_comic folder. loadCover and then showReader choose the fragment for readerMode, and
 * replaceFragment commits it. Key, generic-motion and Back events go to that fragment. onDestroy
 * frees the cover bitmap, the shared module lists, any temporary file and the fragment.
 */
package br.com.telbetix.leitor_manga.modular_reader;

import comics.ComicData;
import comics.ComicNames;

import base.ActionHost;

import reader.ReaderMode;

import dialogs.MessageDialog;

import files.FileHeader;

import tempfiles.TempFileCopy;
import tempfiles.TempFileDownload;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.LicensingSystem;
import br.com.telbetix.leitor_manga.utils.Utils;

import thumbnails.ThumbnailRequestBuilder;

import java.io.File;
import java.util.List;

import modules.ModuleManager;

import readerui.CoverLoadCallback;
import readerui.EnterTransitionListener;
import readerui.ErrorDialogListener;
import readerui.ReaderActivityCallback;
import readerui.ReaderDialogListener;
import readerui.ReaderFragment;

import comicreader.ComicReaderFragment;

import epubreader.EpubReaderFragment;

import callbacks.TaskCallback;

import sources.SourceTypes;

import uris.UriUtils;

public class ModularReaderActivity extends ActionHost {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Temporary copies are stored under the app folder here. onCreate empties the folder, and
     * onDestroy deletes the copy it made.
     */
    private static final String TMP_FOLDER = "/tmp_comic/";
    public String coverPath;
    public ReaderMode readerMode;
    public ComicData comicData;
    public ReaderFragment currentFragment = null;
    public TextView titleView;
    public ImageView coverView;
    public ProgressBar progressBar;
    public TextView sizeView;
    public TextView pageView;
    public String filePath;
    public String displayName;
    public FileHeader fileHeader;
    public TempFileDownload downloadTask;
    /**
     * Kept so onDestroy can cancel the copy's download through its cancelled flag.
     */
    public TempFileCopy copyTask;
    /**
     * True while the file being read is a temporary copy. While it is true, loadCover does not
     * open the reader itself, and onDestroy cancels the tasks and deletes the copy.
     */
    public boolean isTempCopy = false;
    /**
     * Set for VIEW intents and handed to the fragment in showReader.
     */
    public boolean keepOriginal = false;
    /**
     * Registered in onCreate as the reenter listener.
     */
    public final ReaderActivityCallback backCallback = new ReaderActivityCallback(this, 1);

    public final void loadCover() {
        // With no cover, the postponed enter transition must be started here. Otherwise the
        // shared-element animation onCreate postponed would wait with nothing to release it.
        if (this.coverPath == null || this.coverPath.isEmpty()) {
            startPostponedEnterTransition();
            this.coverView.setImageResource(readerMode == ReaderMode.MODE_FOLDER ? R.drawable.icon_folder : R.drawable.ic_blank);
            // A pending temporary copy is not ready to read yet, so the reader is only opened here
            // for files that can be read in place.
            if (!this.isTempCopy) {
                showReader();
                return;
            }
            return;
        }
        // The cover is decoded at 200×300 dp, matching the cover view, rather than at the image's
        // full size.
        ThumbnailRequestBuilder builder = PoolThumbnailRequest.builder();
        builder.file = new File(this.coverPath);
        builder.fromFile = true;
        builder.width = Utils.dpToPx(200);
        builder.height = Utils.dpToPx(300);
        builder.callback = new CoverLoadCallback(this, this.coverView, 1);
        builder.build().execute();
    }

    public final void showReader() {
        // Both views belong to the loading screen and are hidden once a fragment is chosen.
        this.progressBar.setVisibility(View.GONE);
        this.pageView.setVisibility(View.GONE);
        if (this.filePath != null) {
            this.filePath.toLowerCase().endsWith("pdf");
        }
        // Without a reader_mode, onCreate read the comic's path from "handler" as well.
        if (this.readerMode == ReaderMode.MODE_FILE_INTENT || this.readerMode == null) {
            File file = new File(this.filePath);
            ComicReaderFragment intentFragment = new ComicReaderFragment();
            Bundle intentBundle = new Bundle();
            intentBundle.putSerializable("reader_mode", this.readerMode);
            intentBundle.putSerializable("handler", file);
            intentFragment.setArguments(intentBundle);
            this.currentFragment = intentFragment;
        } else if (this.readerMode == ReaderMode.MODE_LIBRARY || this.readerMode == ReaderMode.MODE_RECENT_LIB) {
            ReaderMode mode = this.readerMode;
            ComicReaderFragment fragment = new ComicReaderFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("reader_mode", mode);
            bundle.putParcelable("comic_data", this.comicData);
            fragment.setArguments(bundle);
            this.currentFragment = fragment;
        } else if (this.readerMode == ReaderMode.MODE_FILE || this.readerMode == ReaderMode.MODE_RECENT_FILE) {
            // The extension decides the reader. "EPUB" or "epub" gets EpubReaderFragment, which is
            // preloaded before it is committed. Anything else gets ComicReaderFragment.
            if (this.fileHeader.extension.equalsIgnoreCase("epub")) {
                this.currentFragment = EpubReaderFragment.newInstance(this.fileHeader, this.readerMode);
                this.currentFragment.preload();
            } else {
                this.currentFragment = ComicReaderFragment.newInstance(this.fileHeader, this.readerMode);
            }
        } else if (this.readerMode == ReaderMode.MODE_FOLDER) {
            this.currentFragment = ComicReaderFragment.newInstance(this.fileHeader, this.readerMode);
        }
        // The flag is copied at this point, so the fragment receives the value set during
        // onCreate.
        this.currentFragment.keepOriginal = this.keepOriginal;
        replaceFragment(this.currentFragment);
    }

    public final void replaceFragment(ReaderFragment fragment) {
        try {
            // The old fragment is only released when a different one takes its place. Passing the
            // same instance twice does not release the one still in use.
            if (this.currentFragment != null && this.currentFragment != fragment) {
                this.currentFragment.release();
            }
            this.currentFragment = fragment;
            // No commit happens after destruction, or for a fragment already attached. Any
            // exception from the transaction is caught below, so it does not crash the activity.
            if (!isDestroyed() && this.currentFragment != null && !this.currentFragment.isAdded()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_activity_frame, this.currentFragment, null);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {
        // Fragments on the back stack are popped first, and the reader stays open.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            recreate();
        } else {
            int f = fragments.size();
            for (int i = 0; i < f; i++) {
                // Every ReaderFragment is asked in turn. Each one whose handleBackPressed returns
                // true releases all reader fragments and the current one, then ends the activity.
                if ((fragments.get(i) instanceof ReaderFragment) && ((ReaderFragment) fragments.get(i)).handleBackPressed()) {
                    try {
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof ReaderFragment) {
                                ((ReaderFragment) fragment).release();
                            }
                        }
                        this.currentFragment.release();
                    } catch (Exception ignored) {
                        //ignore
                    } finally {
                        // The finally block runs these steps even when releasing a fragment
                        // throws.
                        KuroReaderApp.getInstance().moduleManager.release();
                        findViewById(2131362195).setVisibility(View.VISIBLE);
                        finishAfterTransition();
                    }
                }
            }
        }
        // The default Back handling runs only when no fragments are attached. In that case it runs
        // right after recreate.
        if (fragments.isEmpty()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared-element entry waits until startPostponedEnterTransition is called, either
        // from loadCover or from the file-mode branches below.
        postponeEnterTransition();
        getWindow().getDecorView().setBackgroundColor(Utils.getThemeColor(this, R.attr.background_color));
        // Leftover temporary copies from an earlier session are cleared before anything new is
        // copied.
        Utils.deleteFolder(new File(Utils.getAppFolder() + "/tmp_comic/"), false);
        setContentView(R.layout.activity_modular_reader);
        ReaderActivityCallback mOnSystemUI = new ReaderActivityCallback(this, DEFAULT_FLAG);
        // Content is laid out behind the status and navigation bars, with stable insets, so hiding
        // those bars later does not resize the reader.
        findViewById(R.id.main_activity_frame).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        this.coverView = (ImageView) findViewById(R.id.cover_image);
        this.titleView = (TextView) findViewById(R.id.title_comic);
        this.progressBar = (ProgressBar) findViewById(R.id.loading_file_progress);
        this.sizeView = (TextView) findViewById(R.id.file_size_view);
        this.pageView = (TextView) findViewById(R.id.page_count_view);
        setEnterCallback(mOnSystemUI);
        setReenterListener(this.backCallback);
        // The loading bar counts from 0 to 100.
        this.progressBar.setMax(100);
        getWindow().getSharedElementEnterTransition().addListener(new EnterTransitionListener(this, DEFAULT_FLAG));
        // On devices with SDK 23 or lower, the disclaimer is shown once per preference key, as
        // long as MessageDialog.shouldShow allows it.
        if (Build.VERSION.SDK_INT <= 23) {
            String mAndroid6Disclaimer = "android6_disclaimer";
            if (MessageDialog.shouldShow(mAndroid6Disclaimer)) {
                MessageDialog disclaimerDialog = MessageDialog.newInstance();
                disclaimerDialog.buttonDelay = 10000;
                disclaimerDialog.setPreferenceKey(mAndroid6Disclaimer);
                disclaimerDialog.configure(R.string.migrate_cuto, R.string.warning_cuto, false, false, null);
                disclaimerDialog.show(getSupportFragmentManager(), "dialog2");
            }
        }
        // A failed license check shows a dialog and logs an event, but loading goes on below.
        if (!LicensingSystem.isLicensed(KuroReaderApp.getInstance().getApplicationContext())) {
            MessageDialog mDialog_21 = MessageDialog.newInstance();
            mDialog_21.iconRes = R.drawable.kuro_vector_pdf;
            mDialog_21.configure(R.string.invalid_authorization, R.string.licencing_service_error, true, false, new ReaderDialogListener(this, 1));
            mDialog_21.show(getSupportFragmentManager(), "dialog_licence");
            KuroReaderApp.getInstance().logEvent("Licensing Error -> Launch");
        }
        // The intent is read only on a fresh start. After a recreation none of this runs again.
        if (savedInstanceState == null) {
            if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
                readerMode = ReaderMode.MODE_FILE_INTENT;
                Uri uri = getIntent().getData();
                if (uri != null) {
                    try {
                        this.keepOriginal = true;
                        // URIs that are not content URIs (a file URI, or one with no scheme) are
                        // read from their path. A null path throws, which leads to the error
                        // dialog below.
                        if (uri.getScheme() == null || !uri.getScheme().equalsIgnoreCase("content")) {
                            if (uri.getPath() == null) {
                                throw new Exception(getString(R.string.error_no_bundle));
                            }
                            this.filePath = uri.getPath();
                            this.displayName = Utils.formatTitle(ComicNames.clean(new File(uri.getPath()).getName()), new File(uri.getPath()));
                            this.titleView.setText(this.displayName);
                            loadCover();
                            return;
                        }
                        // For content URIs, the display name comes from the resolver. filePath
                        // holds the URI string until a readable local path is found.
                        this.coverView.setImageResource(R.drawable.ic_blank);
                        String mFileName = UriUtils.getFileName(this, uri);
                        this.displayName = Utils.formatTitle(ComicNames.clean(mFileName), null);
                        this.titleView.setText(this.displayName);
                        this.filePath = uri.toString();
                        String mFileLocation = UriUtils.getFilePath(this, uri, mFileName);
                        // When no local file can be read, the content is downloaded into
                        // tmp_comic. filePath points at where the copy will be, and this method
                        // returns without loading a cover.
                        if (mFileLocation == null || !new File(mFileLocation).exists() || !new File(mFileLocation).canRead() || !new File(mFileLocation).isFile()) {
                            try {
                                this.isTempCopy = true;
                                this.filePath = Utils.getAppFolder() + TMP_FOLDER + mFileName;
                                TempFileDownload mTmpFileDonwload = new TempFileDownload(this, this, uri, Utils.getAppFolder() + TMP_FOLDER, mFileName);
                                this.downloadTask = mTmpFileDonwload;
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        this.filePath = mFileLocation;
                        loadCover();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageDialog errorDialog = MessageDialog.newInstance();
                        errorDialog.configure(R.string.error, R.string.error_no_bundle, false, false, new ReaderDialogListener(this, DEFAULT_FLAG));
                        errorDialog.show(getSupportFragmentManager(), "dialog_error");
                        return;
                    }
                } else {
                    // A VIEW intent without data returns here, leaving only the empty loading
                    // screen.
                    return;
                }
            }
            try {
                Bundle mReaderOptions = getIntent().getExtras();
                if (mReaderOptions != null) {
                    this.readerMode = (ReaderMode) mReaderOptions.getSerializable("reader_mode");
                    this.coverPath = mReaderOptions.getString("cover");
                    if (this.readerMode == ReaderMode.MODE_FILE_INTENT) {
                        this.filePath = Uri.parse(mReaderOptions.getString("handler")).getPath();
                        if (this.filePath == null) {
                            throw new Exception(getString(R.string.error_no_bundle));
                        }
                        this.displayName = Utils.formatTitle(ComicNames.clean(this.filePath.substring(filePath.lastIndexOf("/") + 1)), null);
                        this.titleView.setText(this.displayName);
                        startPostponedEnterTransition();
                        showReader();
                        return;
                    } else if (this.readerMode == ReaderMode.MODE_FILE || this.readerMode == ReaderMode.MODE_RECENT_FILE) {
                        this.fileHeader = (FileHeader) mReaderOptions.getParcelable("file_header");
                        if (this.fileHeader != null) {
                            this.filePath = this.fileHeader.path;
                            this.displayName = fileHeader.name;
                            this.titleView.setText(this.displayName);
                            int mType = SourceTypes.getType(fileHeader.source);
                            // Sources of type 4 or 5 are copied into tmp_comic before reading.
                            // filePath is pointed at the copy, and TaskCallback 19 receives the
                            // copy's result.
                            if (mType == 4 || mType == 5) {
                                this.isTempCopy = true;
                                this.filePath = Utils.getAppFolder() + TMP_FOLDER + fileHeader.name;
                                TempFileCopy mTmpFileCopy = new TempFileCopy(fileHeader);
                                mTmpFileCopy.listener = new TaskCallback(19, this);
                                this.copyTask = mTmpFileCopy;
                                mTmpFileCopy.start();
                            }
                            // The enter transition starts at once here, while the cover loads from
                            // the FileHeader in the background.
                            startPostponedEnterTransition();
                            ThumbnailRequestBuilder mRequestCover = PoolThumbnailRequest.builder();
                            mRequestCover.fileHeader = fileHeader;
                            mRequestCover.sourceType = 1;
                            mRequestCover.width = Utils.dpToPx(200);
                            mRequestCover.height = Utils.dpToPx(300);
                            mRequestCover.callback = new CoverLoadCallback(this, this.coverView, 0);
                            mRequestCover.build().execute();
                        }
                        // When file_header is missing, this returns without loading a cover or a
                        // reader.
                        return;
                    } else if (this.readerMode == ReaderMode.MODE_LIBRARY || this.readerMode == ReaderMode.MODE_RECENT_LIB) {
                        this.comicData = (ComicData) mReaderOptions.getParcelable("comic_data");
                        // Library modes cannot go on without comic_data, so the activity closes.
                        if (this.comicData == null) {
                            finish();
                            return;
                        }
                        this.displayName = mReaderOptions.getString("title");
                        this.titleView.setText(this.displayName);
                        loadCover();
                        return;
                    } else if (this.readerMode == ReaderMode.MODE_FOLDER) {
                        this.fileHeader = (FileHeader) mReaderOptions.getParcelable("file_header");
                        if (this.fileHeader != null) {
                            this.filePath = this.fileHeader.path;
                            this.displayName = fileHeader.name;
                            this.titleView.setText(this.displayName);
                            SourceTypes.getType(fileHeader.source);
                        }
                        loadCover();
                        return;
                    } else {
                        // Covers every other mode, including a missing reader_mode. The path comes
                        // straight from "handler" and is not parsed as a URI.
                        this.displayName = mReaderOptions.getString("title");
                        if (!(this.readerMode == ReaderMode.MODE_LIBRARY || this.readerMode == ReaderMode.MODE_RECENT_LIB)) {
                            this.filePath = mReaderOptions.getString("handler");
                        }
                        this.titleView.setText(this.displayName);
                        loadCover();
                        return;
                    }
                }
                // Reached only when the intent has no extras. The throw sends control to the same
                // error dialog used for bad input.
                throw new Exception(getString(R.string.error_no_bundle));
            } catch (Exception e) {
                e.printStackTrace();
                MessageDialog errorDialog = MessageDialog.newInstance();
                errorDialog.configure(R.string.error, R.string.error_no_bundle, false, false, new ErrorDialogListener(this, 1));
                errorDialog.show(getSupportFragmentManager(), "dialog_error");
            }
        }
    }

    @Override
    public final void onDestroy() {
        try {
            Drawable mCover = this.coverView.getDrawable();
            if (mCover instanceof BitmapDrawable) {
                ((BitmapDrawable) mCover).getBitmap().recycle();
            }
            this.coverView = null;
        } catch (Exception ignored) {
            //ignore
        }
        try {
            ((ViewGroup) findViewById(R.id.right_viewer_group)).removeAllViews();
            ((ViewGroup) findViewById(R.id.options_menu_bar)).removeAllViews();
        } catch (Exception ignored) {
            //ignore
        }
        // The module manager belongs to the application, so its lists are emptied here to keep
        // module views from outliving this activity.
        ModuleManager mCache = KuroReaderApp.getInstance().moduleManager;
        mCache.release();
        mCache.leftModules.clear();
        mCache.rightModules.clear();
        mCache.bottomModules.clear();
        try {
            if (this.isTempCopy) {
                if (this.downloadTask != null) {
                    // Download tasks are stopped by setting their cancelled flag.
                    this.downloadTask.cancelled = true;
                }
                if (this.copyTask != null && this.copyTask.download != null) {
                    this.copyTask.download.cancelled = true;
                }
                String mTmpLocation = Utils.getAppFolder() + TMP_FOLDER;
                // Only a file under tmp_comic is deleted, so an original file outside that folder
                // is never touched.
                if (this.filePath != null && this.filePath.startsWith(mTmpLocation) && new File(this.filePath).exists()) {
                    new File(this.filePath).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.currentFragment != null) {
                this.currentFragment.release();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(this.currentFragment);
                // Allowing state loss avoids the exception a plain commit throws once the
                // activity's state has been saved.
                transaction.commitAllowingStateLoss();
                this.currentFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key down only. The key-up event and every other key go to the
        // fragment, and its handleKeyEvent result becomes the return value. super.dispatchKeyEvent
        // is never called.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else if (this.currentFragment == null) {
            return false;
        } else {
            return this.currentFragment.handleKeyEvent(event);
        }
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        if (this.currentFragment == null) {
            return false;
        } else {
            // The event counts as handled whenever a fragment exists, whatever the fragment does
            // with it.
            this.currentFragment.handleMotionEvent(event);
            return true;
        }
    }

    // Native library used by the readers; a failed load is ignored.
    static {
        try {
            // UnsatisfiedLinkError is an Error, not an Exception, so it has to be caught by name
            // to keep a missing library from failing class loading.
            System.loadLibrary("KTSShared");
        } catch (Exception | UnsatisfiedLinkError ignored) {
            //ignore
        }
    }
}
