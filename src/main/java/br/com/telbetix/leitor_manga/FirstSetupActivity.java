package br.com.telbetix.leitor_manga;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import base.ActionHost;

import app.library.LibraryFolder;
import app.reader2.PreferenceStore;
import app.storage.LoadingHolder;
import app.ui2.MultiTypeAdapter;

import br.com.telbetix.kuro_reader_pro.R;

/**
 * First-run setup screen: a tour of four pages (welcome, app language, library folders, start)
 * that ends on the main screen.
 */
public class FirstSetupActivity extends ActionHost {

    public static final int REQUEST_FOLDER = 1022;
    /** Tells the main screen to read the library folders once it is up. */
    public static final String EXTRA_REFRESH = "refresh_library";

    public ViewPager2 pager;

    public PreferenceStore settings;

    /** The library is scanned when the main screen opens. */
    public boolean refreshOnStart;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        if (requestCode != REQUEST_FOLDER || resultCode != RESULT_OK || returnIntent == null || returnIntent.getData() == null) return;
        getContentResolver().takePersistableUriPermission(returnIntent.getData(),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        String path = app.ui.util.StorageVolumeUtils.resolveRealPath(this, returnIntent.getData(), null);
        if (path == null) return;
        LoadingHolder store = new LoadingHolder();
        LibraryFolder folder = new LibraryFolder(path, false);
        if (!store.folders.contains(folder)) store.folders.add(folder);
        store.save();
    }

    @Override
    public final void onBackPressed() {
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_setup);
        settings = KuroReaderApp.getInstance().preferences;
        pager = findViewById(R.id.view_pager);
        pager.setUserInputEnabled(false);
        pager.setAdapter(new MultiTypeAdapter(this));
    }

    /** The next page of the tour. */
    public final void nextPage() {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    /** Ends the tour on the main screen. */
    public final void finishTour() {
        settings.putBoolean("first_setup_done", true);
        startActivity(new Intent(this, FlexMainActivity.class).putExtra(EXTRA_REFRESH, refreshOnStart));
        finish();
    }
}
