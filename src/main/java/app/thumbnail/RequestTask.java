/*
 * Carries one request plus an action code and runs the matching listener callback. Action 0
 * reports failure once. Action 2 and any code outside 0–3 deliver the bitmap. Action 3 recycles
 * where needed, marks the request failed and posts action 0. Action 1 does nothing.
 */
package app.thumbnail;

import app.ui.BaseImageTarget;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

public final class RequestTask implements Runnable {
    public final PoolThumbnailRequest request;
    public final int action;

    public RequestTask(PoolThumbnailRequest request, int action) {
        this.action = action;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ThumbnailRequestFactory requestFactory = request.options;
                if (requestFactory != null) {
                    BaseImageTarget target = requestFactory.listener;
                    if (target != null) {
                        // The finished flag makes onLoadFailed fire at most once per request, even
                        // if several failure tasks run.
                        if (!request.finished) {
                            request.finished = true;
                            target.onLoadFailed();
                        }
                    }
                }
                break;
            case 1:
                requestFactory = request.options;
                break;
            case 2:
                requestFactory = request.options;
                if (requestFactory != null) {
                    BaseImageTarget target = requestFactory.listener;
                    if (target != null) {
                        target.onBitmapLoaded(request.bitmap);
                    }
                }
                // The request gives up its bitmap after the hand-off, so the listener has to keep
                // its own reference. Requests in state 4 or above are then recycled.
                request.bitmap = null;
                if (request.state >= 4) {
                    request.recycle();
                }
                break;
            case 3:
                if (request.state >= 4) {
                    request.recycle();
                }
                request.loading = false;
                request.state = 6;
                // Reusing action 0 keeps the failure callback and its once-only guard in a single
                // place.
                request.postToUiThread(new RequestTask(request, 0));
                break;
            default:
                ThumbnailRequestFactory requestFactory2 = request.options;
                if (requestFactory2 != null) {
                    BaseImageTarget target = requestFactory2.listener;
                    if (target != null) {
                        target.onBitmapLoaded(request.bitmap);
                    }
                }

                request.bitmap = null;
                if (request.state >= 4) {
                    request.recycle();
                }
                break;
        }
    }
}
