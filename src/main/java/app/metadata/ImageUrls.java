/*
 * Holds the image URLs and image tags read from one JSON image object and renders them as a
 * readable string. Each field comes from the snake_case key of the same meaning, for example
 * thumbUrl from thumb_url. Nothing is validated or derived.
 */
package app.metadata;

import org.json.JSONObject;

import app.ui.util.StorageVolumeUtils;

public final class ImageUrls {
    public String iconUrl;
    public String imageTags;
    public String mediumUrl;
    public String originalUrl;
    public String screenLargeUrl;
    public String screenUrl;
    public String smallUrl;
    public String superUrl;
    public String thumbUrl;
    public String tinyUrl;

    public static ImageUrls fromJson(JSONObject jSONObject) {
        // A missing image object yields null, so callers must check the result before reading any
        // field.
        if (jSONObject == null) {
            return null;
        }
        ImageUrls imageUrls = new ImageUrls();
        // Every value goes through StorageVolumeUtils.getString, so that helper decides what an
        // absent key gives. All ten keys are read in turn.
        imageUrls.iconUrl = StorageVolumeUtils.getString(jSONObject, "icon_url");
        imageUrls.mediumUrl = StorageVolumeUtils.getString(jSONObject, "medium_url");
        imageUrls.screenUrl = StorageVolumeUtils.getString(jSONObject, "screen_url");
        imageUrls.screenLargeUrl = StorageVolumeUtils.getString(jSONObject, "screen_large_url");
        imageUrls.smallUrl = StorageVolumeUtils.getString(jSONObject, "small_url");
        imageUrls.superUrl = StorageVolumeUtils.getString(jSONObject, "super_url");
        imageUrls.thumbUrl = StorageVolumeUtils.getString(jSONObject, "thumb_url");
        imageUrls.tinyUrl = StorageVolumeUtils.getString(jSONObject, "tiny_url");
        imageUrls.originalUrl = StorageVolumeUtils.getString(jSONObject, "original_url");
        imageUrls.imageTags = StorageVolumeUtils.getString(jSONObject, "image_tags");
        return imageUrls;
    }

    @Override
    public final String toString() {
        // Lists the nine URL fields and then the tags, each in single quotes and in the same order
        // fromJson fills them. A null field prints as null, as in Image{iconUrl='null',
        // mediumUrl='...'}.
        StringBuilder sb = new StringBuilder("Image{iconUrl='");
        sb.append(this.iconUrl);
        sb.append("', mediumUrl='");
        sb.append(this.mediumUrl);
        sb.append("', screenUrl='");
        sb.append(this.screenUrl);
        sb.append("', screenLargeUrl='");
        sb.append(this.screenLargeUrl);
        sb.append("', smallUrl='");
        sb.append(this.smallUrl);
        sb.append("', superUrl='");
        sb.append(this.superUrl);
        sb.append("', thumbUrl='");
        sb.append(this.thumbUrl);
        sb.append("', tinyUrl='");
        sb.append(this.tinyUrl);
        sb.append("', originalUrl='");
        sb.append(this.originalUrl);
        sb.append("', imageTags='");
        sb.append(this.imageTags);
        sb.append("'}");
        return sb.toString();
    }
}
