package plugins;

import android.content.Context;

import handlers.MangaDexInterface;

/** The reader controls setup's name for the MangaDexInterface button. */
public final class Plugin15 extends MangaDexInterface {

    public Plugin15(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
