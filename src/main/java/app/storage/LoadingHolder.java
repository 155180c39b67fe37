package app.storage;

import app.library.LibraryFolder;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The library folders, stored as JSON in the preference "library_folders". A new holder loads
 * the stored list into folders; save() writes it back.
 */
public final class LoadingHolder {

    public static final String KEY = "library_folders";

    public final ArrayList folders;
    /** A page view whose spinner gives way to its content (UiTask 16). */
    public Object view;

    public LoadingHolder() {
        this.folders = loadFolders();
    }

    public static ArrayList loadFolders() {
        ArrayList folders = new ArrayList();
        String stored = KuroReaderApp.getInstance().preferences.sharedPreferences.getString(KEY, null);
        if (stored == null) return folders;
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject folder = array.getJSONObject(i);
                folders.add(new LibraryFolder(folder.getString("path"), folder.optBoolean("hidden")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return folders;
    }

    public final void save() {
        JSONArray array = new JSONArray();
        try {
            for (Object item : folders) {
                LibraryFolder folder = (LibraryFolder) item;
                array.put(new JSONObject().put("path", folder.path).put("hidden", folder.hidden));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        KuroReaderApp.getInstance().preferences.putString(KEY, array.toString());
    }
}
