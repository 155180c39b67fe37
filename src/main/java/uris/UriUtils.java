package uris;

import android.content.Context;
import android.net.Uri;

import app.ui.util.StorageVolumeUtils;

/** The names an older version gives StorageVolumeUtils' look-ups of a content Uri. */
public final class UriUtils {

    private UriUtils() {
    }

    public static String getFileName(Context context, Uri uri) {
        return StorageVolumeUtils.getDisplayName(context, uri);
    }

    public static String getFilePath(Context context, Uri uri, String name) {
        return StorageVolumeUtils.resolveRealPath(context, uri, name);
    }
}
