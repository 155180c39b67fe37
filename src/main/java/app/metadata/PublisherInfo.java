package app.metadata;

import org.json.JSONObject;

import app.ui.util.StorageVolumeUtils;

/** The publisher of a volume found online. */
public final class PublisherInfo {

    public String name;

    /** Null input gives null. */
    public static PublisherInfo fromJson(JSONObject json) {
        if (json == null) return null;
        PublisherInfo publisher = new PublisherInfo();
        publisher.name = StorageVolumeUtils.getString(json, "name");
        return publisher;
    }
}
