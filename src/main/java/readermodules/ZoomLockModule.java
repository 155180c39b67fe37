package readermodules;

import android.content.Context;

import handlers.ComicSearchInterface;

/** The older reader controls setup's name for the ComicSearchInterface button (page fit). */
public final class ZoomLockModule extends ComicSearchInterface {

    public ZoomLockModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
