package app.loader;

import android.content.Context;

import app.source.ImageSource;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;

/**
 * A page picture for Glide to load (see ThumbnailModelLoader and ReaderHelper type 5): a page of
 * an open source (loaderType 1), or a library comic's cover kept in its thumbnail file
 * (loaderType 0).
 */
public final class ThumbnailTask {

    public final Context context;
    public final int loaderType;
    public final boolean cacheEnabled;
    public final boolean tall;
    public final ImageSource source;
    public final ComicBookData comicData;
    public final int index;
    public final File cachedFile;

    /** A page of an open source. */
    public ThumbnailTask(Context context, ImageSource source, int index, boolean tall) {
        this.context = context;
        this.loaderType = 1;
        this.cacheEnabled = false;
        this.tall = tall;
        this.source = source;
        this.comicData = null;
        this.index = index;
        this.cachedFile = null;
    }

    /** The cover of a library comic, kept in its thumbnail file. */
    public ThumbnailTask(Context context, ComicBookData comic, long id, File file) {
        this.context = context;
        this.loaderType = 0;
        this.cacheEnabled = true;
        this.tall = false;
        this.source = null;
        this.comicData = comic;
        this.index = Math.max(0, comic.pageNumber);
        this.cachedFile = Utils.getThumbnailFile(file.getAbsolutePath());
    }
}
