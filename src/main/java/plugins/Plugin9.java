package plugins;

import android.content.Context;

import handlers.ComicSourceInterface;

/** The reader controls setup's name for the ComicSourceInterface button. */
public final class Plugin9 extends ComicSourceInterface {

    public Plugin9(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
