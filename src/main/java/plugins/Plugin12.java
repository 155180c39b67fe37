package plugins;

import android.content.Context;

import handlers.ComicSearchInterface;

/** The reader controls setup's name for the ComicSearchInterface button. */
public final class Plugin12 extends ComicSearchInterface {

    public Plugin12(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
