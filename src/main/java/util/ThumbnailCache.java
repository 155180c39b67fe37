package util;

import android.content.Context;

import java.io.File;

/**
 * The folder of cover thumbnails generated for the library. refresh() deletes them, so each is
 * made again from its comic on its next display.
 */
public final class ThumbnailCache {

    public final File folder;

    public ThumbnailCache(Context context) {
        this.folder = new File(context.getFilesDir(), "thumbnails");
        folder.mkdirs();
    }

    public File fileFor(long comicId) {
        return new File(folder, comicId + ".jpg");
    }

    public void refresh() {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }
}
