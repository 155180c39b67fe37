package thumbnails;

import java.io.File;

import app.thumbnail.ThumbnailRequestFactory;
import app.ui.BaseImageTarget;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

import files.FileHeader;

import model.Comic;

/**
 * The older version's thumbnail request, by the fields its callers set: a picture file
 * (fromFile), or the first page of fileHeader's comic, scaled into width by height for callback.
 */
public final class ThumbnailRequestBuilder {

    public File file;
    public boolean fromFile;
    public FileHeader fileHeader;
    public int sourceType;
    public int width;
    public int height;
    public BaseImageTarget callback;

    public PoolThumbnailRequest build() {
        ThumbnailRequestFactory options = PoolThumbnailRequest.createDefaultOptions();
        if (fromFile) {
            options.cacheFile = file;
        } else {
            options.loader = (Comic) fileHeader;
            options.state = sourceType;
        }
        options.width = width;
        options.height = height;
        options.listener = callback;
        return options.createRequest();
    }
}
