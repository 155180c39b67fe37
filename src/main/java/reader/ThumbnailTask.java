package reader;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

/** Runs one thumbnail request on the pool's thumbnail executor, unless it was cancelled first. */
public final class ThumbnailTask implements Runnable {

    public final PoolThumbnailRequest request;
    public volatile boolean cancelled;

    public ThumbnailTask(PoolThumbnailRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        if (!cancelled) {
            request.load();
        }
    }
}
