package app.reader2;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import androidx.preference.PreferenceManager;

import app.helpers.FileUriHelper;
import app.reader.zoom.FitMode;

import br.com.telbetix.leitor_manga.KuroReaderApp;

/**
 * The app's settings, kept in the default SharedPreferences. editor is that file's editor; its
 * changes are applied by the put methods.
 */
public final class PreferenceStore {

    public final SharedPreferences sharedPreferences;
    public final SharedPreferences.Editor editor;
    /** The same preferences, by the name the app object reads them under. */
    public final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = sharedPreferences.edit();
        this.prefs = sharedPreferences;
    }

    public static boolean isSystemDarkMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The library layout: 1 grid, 2 expanded list, 3 simple list. */
    public static int getLibraryLayout() {
        return KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("main_book_list_layout", 1);
    }

    /** The category (folder) layout: 1 grid, 2 expanded list, 3 simple list. */
    public static int getCategoryLayout() {
        return KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("categories_list_layout", 1);
    }

    /** Pages are drawn by the current renderer, which loads a page when it comes into view. */
    public static boolean isNewRenderer() {
        return KuroReaderApp.getInstance().preferences.getBoolean("new_renderer", true);
    }

    /** Pages next to the one shown are decoded ahead. */
    public boolean isPreloading() {
        return getBoolean("page_preloading", true);
    }

    /** 0 no cache, 1 cache in memory, 2 cache on disk (cache_enabled_type). */
    public int getCacheMode() {
        return sharedPreferences.getInt("cache_enabled_type", 0);
    }

    /** 1 one page, 3 two pages, 4 two pages with the cover alone. */
    public int getPageMode() {
        return sharedPreferences.getInt("reader_page_mode", 1);
    }

    public void setPageMode(int mode) {
        putInt(mode, "reader_page_mode");
    }

    /** Two pages are shown side by side only in landscape unless spread_portrait allows it. */
    public boolean isSpreadAllowed() {
        return getBoolean("spread_portrait", false);
    }

    public FitMode getFitMode() {
        return FitMode.values()[sharedPreferences.getInt("reader_fit_mode", 0)];
    }

    public void setFitMode(FitMode mode) {
        putInt(mode.ordinal(), "reader_fit_mode");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    /** Takes the value first and the key second. */
    public void putInt(int value, String key) {
        editor.putInt(key, value).apply();
    }

    /** The folder tree the user granted that holds path, or null when none does. */
    public Uri getUriForPath(Context context, String path) {
        String root = getRootFolder(path);
        return root == null ? null : Uri.parse(FileUriHelper.getTreeUri(root));
    }

    /** The path of the granted folder tree that holds path, or null when none does. */
    public String getRootFolder(String path) {
        String id = FileUriHelper.getDocumentId(path);
        if (id == null) return null;
        String best = null;
        for (UriPermission permission : KuroReaderApp.getInstance().getContentResolver().getPersistedUriPermissions()) {
            Uri tree = permission.getUri();
            if (!permission.isWritePermission() || !FileUriHelper.AUTHORITY.equals(tree.getAuthority())) continue;
            String treeId = DocumentsContract.getTreeDocumentId(tree);
            if (id.equals(treeId) || id.startsWith(treeId.endsWith(":") ? treeId : treeId + "/")) {
                String relative = treeId.substring(treeId.indexOf(':') + 1);
                String prefix = path.substring(0, path.length() - (id.length() - id.indexOf(':') - 1));
                String folder = relative.isEmpty() ? prefix.replaceAll("/$", "") : prefix + relative;
                if (best == null || folder.length() > best.length()) best = folder;
            }
        }
        return best;
    }

    /** A dialog's window follows the screenshot lock of the app's screens. */
    public void applyDialogSettings(DialogFragment fragment) {
        Dialog dialog = fragment.getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            if (getBoolean("screenshot_lock", false)) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }
}
