package app.metadata;

import org.json.JSONObject;

import app.ui.util.StorageVolumeUtils;

/** A volume (series) found online: picking it lists its issues. */
public final class IssueSearchItem {

    public int volumeId;
    public String title;
    public String year;
    public int count;
    public String summary;
    public PublisherInfo publisher;
    public ImageUrls images;

    public IssueSearchItem() {
    }

    public IssueSearchItem(JSONObject json) {
        volumeId = json.optInt("id");
        title = StorageVolumeUtils.getString(json, "name");
        year = StorageVolumeUtils.getString(json, "start_year");
        count = json.optInt("count_of_issues");
        summary = SearchResult.plainText(StorageVolumeUtils.getString(json, "deck"));
        publisher = PublisherInfo.fromJson(json.optJSONObject("publisher"));
        images = ImageUrls.fromJson(json.optJSONObject("image"));
    }
}
