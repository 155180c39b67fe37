package app.metadata;

import android.text.Html;

import java.util.ArrayList;

import org.json.JSONObject;

import app.ui.util.StorageVolumeUtils;

/** An issue found online; a listed issue has no credits, its detail request brings them. */
public final class SearchResult {

    public int id;
    /** Where the issue's details are requested. */
    public String url;
    /** The issue's page on the web. */
    public String siteUrl;
    public String title;
    public String issueNumber;
    public String date;
    public String summary;
    public ImageUrls images;
    public IssueSearchItem volume;
    public ArrayList<CategorySummary> categories;
    public ArrayList<CategorySummary> characters;
    public ArrayList<CategorySummary> teams;
    public ArrayList<CreditItem> credits;

    public SearchResult(JSONObject json) {
        id = json.optInt("id");
        url = StorageVolumeUtils.getString(json, "api_detail_url");
        siteUrl = StorageVolumeUtils.getString(json, "site_detail_url");
        title = StorageVolumeUtils.getString(json, "name");
        issueNumber = StorageVolumeUtils.getString(json, "issue_number");
        date = StorageVolumeUtils.getString(json, "cover_date");
        summary = plainText(StorageVolumeUtils.getString(json, "description"));
        images = ImageUrls.fromJson(json.optJSONObject("image"));
        JSONObject volumeJson = json.optJSONObject("volume");
        volume = volumeJson == null ? null : new IssueSearchItem(volumeJson);
        categories = CategorySummary.parseList(json.optJSONArray("concept_credits"));
        characters = CategorySummary.parseList(json.optJSONArray("character_credits"));
        teams = CategorySummary.parseList(json.optJSONArray("team_credits"));
        credits = CreditItem.parseList(json.optJSONArray("person_credits"));
    }

    /** The text of an HTML description, or null. */
    public static String plainText(String html) {
        return html == null ? null : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
