package app.metadata;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.util.StorageVolumeUtils;

/** A person credited on an issue and the roles they had, comma separated ("writer, cover"). */
public final class CreditItem {

    public String name;
    public String roles;

    /** Null input gives an empty list; entries that are not objects are skipped. */
    public static ArrayList<CreditItem> parseList(JSONArray array) {
        ArrayList<CreditItem> credits = new ArrayList<>();
        if (array == null) return credits;
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) continue;
            CreditItem credit = new CreditItem();
            credit.name = StorageVolumeUtils.getString(json, "name");
            String role = StorageVolumeUtils.getString(json, "role");
            credit.roles = role == null ? "" : role.replace(" ", "");
            credits.add(credit);
        }
        return credits;
    }
}
