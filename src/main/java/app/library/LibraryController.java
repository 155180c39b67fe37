package app.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.reader5.DrawerFragment;
import app.reader5.LibraryFragment;
import app.reader5.LibraryGridFragment;
import app.reader5.ThemeChangeListener;
import app.ui.util.PreferenceChangeListener;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;

/**
 * The library page of the main screen. listMode (preference "library_list_mode") picks what it
 * shows: 0 the library folders and their comics, 1 folder cards, 2 every comic in one list. It
 * hears library broadcasts (ACTION_LIBRARY with UPDATE_BOOK_LIST) and then scans the library
 * folders again (LibraryScanner), and it reloads the page when a library preference changes.
 */
public final class LibraryController extends BroadcastReceiver {

    public static final String ACTION_LIBRARY = "br.com.telbetix.leitor_manga.ACTION_LIBRARY";
    public static final String EXTRA = "LibraryManagerService";

    public final FragmentActivity activity;
    /** Preferences that do not change what the library shows. */
    public final String[] ignoredKeys = {"theme_mode", "lib_reading_filter", "library_folders", "bookmark_sort",
            "bookmark_sort_reverse", "pages_preview_high_resolution", "pages_preview_grid_size"};
    public int listMode;
    private final PreferenceChangeListener preferenceListener = new PreferenceChangeListener(5, this);
    private ViewPager pager;

    public LibraryController(FragmentActivity activity) {
        this.activity = activity;
        SharedPreferences preferences = KuroReaderApp.getInstance().preferences.sharedPreferences;
        this.listMode = preferences.getInt("library_list_mode", 0);
        LocalBroadcastManager.getInstance(activity).registerReceiver(this, new IntentFilter(ACTION_LIBRARY));
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /** Asks the library to scan its folders again. */
    public static void requestRefresh(Context context) {
        Intent intent = new Intent(ACTION_LIBRARY);
        intent.putExtra(EXTRA, LibraryCommand.UPDATE_BOOK_LIST);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
        KuroReaderApp.getInstance().preferences.sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getSerializableExtra(EXTRA) == LibraryCommand.UPDATE_BOOK_LIST) {
            new Thread(() -> {
                LibraryScanner.scan();
                activity.runOnUiThread(this::reloadBooks);
            }).start();
        }
    }

    /** Puts the main pages in the pager: the library, the history and the file manager. */
    public void attach(ViewPager viewPager) {
        this.pager = viewPager;
        viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 1) return new DrawerFragment();
                if (position == 2) return new FileManagerFlexFragment();
                return listMode == 1 ? new ThemeChangeListener() : listMode == 2 ? new LibraryFragment() : new LibraryGridFragment();
            }

            @Override
            public long getItemId(int position) {
                return position == 0 ? listMode : -position;
            }

            @Override
            public int getItemPosition(Object object) {
                return object instanceof DrawerFragment || object instanceof FileManagerFlexFragment ? PagerAdapter.POSITION_UNCHANGED : PagerAdapter.POSITION_NONE;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
    }

    private Fragment page() {
        FragmentManager manager = activity.getSupportFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof LibraryGridFragment || fragment instanceof LibraryFragment || fragment instanceof ThemeChangeListener) {
                return fragment;
            }
        }
        return null;
    }

    /** Leaves the folder the library page shows; false when it shows the top level. */
    public boolean navigateUp() {
        Fragment page = page();
        return page instanceof LibraryGridFragment && ((LibraryGridFragment) page).navigateUp();
    }

    public void reloadBooks() {
        KuroReaderApp app = KuroReaderApp.getInstance();
        synchronized (app) {
            app.comics = null;
            app.libraryComics = null;
        }
        Fragment page = page();
        // A scan that ends after its screen was closed (or recreated) finds its page detached.
        if (page == null || !page.isAdded()) return;
        if (page instanceof LibraryGridFragment) {
            ((LibraryGridFragment) page).reload();
        } else if (page instanceof LibraryFragment) {
            ((LibraryFragment) page).reload();
        } else if (page instanceof ThemeChangeListener) {
            ((ThemeChangeListener) page).reload();
        }
    }

    public void reloadCategories() {
        reloadBooks();
    }

    /** A change of the list mode replaces the library page. */
    public void applyPreference(String key) {
        int mode = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("library_list_mode", 0);
        if (mode != listMode && pager != null && pager.getAdapter() != null) {
            listMode = mode;
            pager.getAdapter().notifyDataSetChanged();
        }
    }
}
