/*
 * Describes one thumbnail job (comic, page, target size, listener and pool) and creates
 * PoolThumbnailRequest objects bound to it. createRequest also makes sure the app's cover,
 * temporary comic and thumbnail directories exist before returning. Equality compares the job's
 * identity and status fields but not its listener, pool, settings or cache file.
 */
package app.thumbnail;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.util.Objects;

import app.misc.DataHolder;
import app.options.LoadSettings;
import app.ui.BaseImageTarget;

import model.Comic;

public final class ThumbnailRequestFactory {
    public boolean loaded;
    public boolean cancelled;
    public ImagePool pool;
    public int width;
    public int height;
    public LoadSettings options;
    public Comic loader;
    public ComicBookData comic;
    public int pageNumber;
    public int state;
    public int position;
    public BaseImageTarget listener;
    public File cacheFile;

    /**
     * Each request starts in state 0 with loading true. Its holder wraps the request itself, which
     * matches the cast of target.value back to PoolThumbnailRequest in the decode task.
     */
    public final PoolThumbnailRequest createRequest() {
        PoolThumbnailRequest request = new PoolThumbnailRequest();
        request.state = 0;
        request.holder = new DataHolder(request);
        request.cacheFileValid = false;
        request.fallbackFileValid = false;
        request.finished = false;
        request.loading = true;
        request.options = this;

        String root = Utils.getAppDirectory();

        File internalDirectory = new File(root);
        // The exists checks make repeat calls cheap, and mkdirs also creates any missing parent
        // directories.
        if (!internalDirectory.exists()) {
            internalDirectory.mkdirs();
        }
        File cover_directory = new File(root + "/cover/");
        if (!cover_directory.exists()) {
            cover_directory.mkdirs();
        }

        File tmp_comics = new File(root + "/tmp_comic/");
        if (!tmp_comics.exists()) {
            tmp_comics.mkdirs();
        }

        File tmp_page = new File(root + "/tmp/thumb/");
        if (!tmp_page.exists()) {
            tmp_page.mkdirs();
        }

        return request;
    }

    /**
     * comic must be non-null; its page number is copied here, so later changes to comic.pageNumber
     * are not seen by this factory.
     */
    public final void setComic(ComicBookData comic) {
        this.comic = comic;
        this.pageNumber = comic.pageNumber;
        this.state = 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ThumbnailRequestFactory factory = (ThumbnailRequestFactory) o;
        return state == factory.state 
		&& position == factory.position 
		&& pageNumber == factory.pageNumber 
		&& loaded == factory.loaded 
		&& width == factory.width 
		&& height == factory.height 
		&& cancelled == factory.cancelled 
		&& Objects.equals(loader, factory.loader) 
		&& Objects.equals(comic, factory.comic);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, with position left out, so factories
        // that are equal still get equal hashes.
        return Objects.hash(null, loader, comic, state, pageNumber, loaded, width, height, cancelled);
    }
}
