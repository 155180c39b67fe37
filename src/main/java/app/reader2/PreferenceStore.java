package app.reader2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.preference.PreferenceManager;

import br.com.telbetix.leitor_manga.KuroReaderApp;

/**
 * The app's settings, kept in the default SharedPreferences. editor is that file's editor; its
 * changes are applied by the put methods.
 */
public final class PreferenceStore {

    public final SharedPreferences sharedPreferences;
    public final SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = sharedPreferences.edit();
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
}
