package br.com.telbetix.leitor_manga;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import base.ActionHost;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;
import br.com.telbetix.leitor_manga.fragment.GoogleDriveSyncFragment;
import br.com.telbetix.leitor_manga.views.ContentSlideView;
import br.com.telbetix.leitor_manga.views.ExtendedViewPager;

import app.backup.StartupScreenController;
import app.library.LibraryController;
import app.reader5.BaseReaderFragment;
import app.tasks.UiTask;

/**
 * Main screen, started by restartApp in a cleared task. A pager holds the main pages (the library,
 * the history and the file manager), a slide menu moves between them, and a splash covers the
 * screen until the library is loaded. It also takes drag events: a comic file dropped on it opens
 * in the reader.
 */
public class FlexMainActivity extends ActionHost implements View.OnDragListener {
    public static final int DEFAULT_POSITION;
    private static final int REQUEST_OPEN_FILE = 1;
    public int currentPage;
    public ExtendedViewPager viewPager;
    public ConstraintLayout rootLayout;
    public ContentSlideView slideView;
    /**
     * Controls start visible and the scale mode starts at 1.
     */
    public boolean controlsVisible = true;
    public int scaleMode = 1;
    public StartupScreenController startupController;
    public LibraryController libraryController;

    static {
        DEFAULT_POSITION = 0;
    }

    /** The main page shown now, or null before the pages are set up. */
    public final BaseReaderFragment currentFragment() {
        if (viewPager == null || viewPager.getAdapter() == null) return null;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseReaderFragment && fragment.isResumed()) return (BaseReaderFragment) fragment;
        }
        return null;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
        BaseReaderFragment fragment = currentFragment();
        if (fragment != null && fragment.handleShortcut(paramKeyEvent)) {
            return true;
        }
        return super.dispatchKeyEvent(paramKeyEvent);
    }

    /** The comic file chosen through btn_open_external opens in the reader. */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OPEN_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            openInReader(data.getData());
        }
    }

    /** Opens a comic file (a content or file uri) in the reader, as another app's ACTION_VIEW does. */
    private void openInReader(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, this, ViewerActivity.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /** Back closes the menu first, then leaves a folder the library or the file manager shows, then the app. */
    @Override
    public final void onBackPressed() {
        if (slideView.isOpen()) {
            slideView.close();
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && (viewPager.getCurrentItem() == 0 ? libraryController.navigateUp()
                : currentFragment() instanceof FileManagerFlexFragment && ((FileManagerFlexFragment) currentFragment()).navigateUp())) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_main);
        rootLayout = findViewById(R.id.root_layout);
        viewPager = findViewById(R.id.view_pager);
        slideView = findViewById(R.id.slide_view);
        rootLayout.setOnDragListener(this);
        currentPage = paramBundle == null ? DEFAULT_POSITION : paramBundle.getInt("current_page", DEFAULT_POSITION);
        libraryController = new LibraryController(this);
        startupController = new StartupScreenController(this);
        KuroReaderApp.getInstance().driveSync.syncIfDue(this);
        findViewById(R.id.menu_button2).setOnClickListener(v -> slideView.toggle());
        // The menu's page buttons, in the pager's order: library, history, files.
        int[] pageButtons = {R.id.btn_menu_library, R.id.bnt_menu_history, R.id.btn_menu_files};
        for (int page = 0; page < pageButtons.length; page++) {
            int position = page;
            findViewById(pageButtons[page]).setOnClickListener(v -> {
                showPage(position, true);
                slideView.close();
            });
        }
        findViewById(R.id.btn_open_external).setOnClickListener(v -> {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), REQUEST_OPEN_FILE);
            slideView.close();
        });
        findViewById(R.id.btn_gdrive_sync).setOnClickListener(v -> {
            GoogleDriveSyncFragment.show(this);
            slideView.close();
        });
        findViewById(R.id.btn_refresh_library).setOnClickListener(v -> {
            LibraryController.requestRefresh(this);
            slideView.close();
        });
        if (!KuroReaderApp.getInstance().preferences.getBoolean("first_setup_done", false)) {
            // The first start runs the tour, which opens this screen again at its end.
            startActivity(new Intent(this, FirstSetupActivity.class));
            finish();
        } else if (KuroReaderApp.getInstance().preferences.getBoolean("app_authentication", false)) {
            startupController.showStartupUi();
        } else {
            loadLibrary();
        }
    }

    /** A comic file dropped on the screen (a content or file uri) opens in the reader. */
    @Override
    public final boolean onDrag(View paramView, DragEvent paramDragEvent) {
        switch (paramDragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return paramDragEvent.getClipDescription() != null
                        && paramDragEvent.getClipDescription().getMimeTypeCount() > 0;
            case DragEvent.ACTION_DROP:
                ClipData clip = paramDragEvent.getClipData();
                if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getUri() == null) return false;
                requestDragAndDropPermissions(paramDragEvent);
                openInReader(clip.getItemAt(0).getUri());
                return true;
            default:
                return true;
        }
    }

    @Override
    public final boolean onKeyLongPress(int paramInt, KeyEvent paramKeyEvent) {
        if (paramInt == KeyEvent.KEYCODE_MENU) {
            slideView.toggle();
            return true;
        }
        return super.onKeyLongPress(paramInt, paramKeyEvent);
    }

    /** A theme or language changed in the settings takes effect by recreating the screen. */
    @Override
    public final void onResume() {
        super.onResume();
        if (KuroReaderApp.getInstance().updateThemeSettings()) {
            recreate();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_page", currentPage);
    }

    @Override
    protected void onDestroy() {
        libraryController.unregister();
        super.onDestroy();
    }

    /** Shows the main page at position. */
    public final void showPage(int position, boolean smooth) {
        currentPage = position;
        if (viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(position, smooth);
        }
    }

    /** Asks for the app lock (biometrics or the device credential), then loads the library. */
    public final void authenticate() {
        BiometricPrompt prompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                findViewById(R.id.authenticate_app).setVisibility(View.GONE);
                findViewById(R.id.splash_progress).setVisibility(View.VISIBLE);
                loadLibrary();
            }
        });
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.app_lock_title))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                .build());
    }

    /** Loads the library away from the main thread; UiTask 6 then calls onLibraryLoaded() on it. */
    public final void loadLibrary() {
        new Thread(new UiTask(6, this)).start();
    }

    /** The library is loaded: the pages are set up and the splash is taken away. */
    public final void onLibraryLoaded() {
        if (isDestroyed()) return;
        libraryController.attach(viewPager);
        showPage(currentPage, false);
        startupController.onLoadComplete();
        // The tour asked for the library folders to be read.
        if (getIntent().getBooleanExtra(FirstSetupActivity.EXTRA_REFRESH, false)) LibraryController.requestRefresh(this);
    }

    public final void hideSplash() {
        findViewById(R.id.splash_layout).setVisibility(View.GONE);
    }
}
