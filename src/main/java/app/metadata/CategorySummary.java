/*
 * Turns a JSON array of category objects into a list of summaries that keep only each object's
 * name.
 */
package app.metadata;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.util.StorageVolumeUtils;

public final class CategorySummary {
    public String name;

    public static ArrayList<CategorySummary> parseList(JSONArray jSONArray) {
        ArrayList<CategorySummary> arrayList = new ArrayList<>();
        // A null array gives an empty list rather than null.
        if (jSONArray != null) {
            for (int i = 0; i < jSONArray.length(); i++) {
                // An element that isn't a JSON object throws here, and its stack trace is printed
                // before it is skipped. The result can then be shorter than the array, but the
                // remaining entries keep their order.
                try {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    CategorySummary categorySummary = new CategorySummary();
                    StorageVolumeUtils.getString(jSONObject, "api_detail_url");
                    jSONObject.optInt("id");
                    categorySummary.name = StorageVolumeUtils.getString(jSONObject, "name");
                    StorageVolumeUtils.getString(jSONObject, "site_detail_url");
                    StorageVolumeUtils.getString(jSONObject, "count");
                    arrayList.add(categorySummary);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }
}
