package plugins;

import android.content.Context;

import handlers.ComicListInterface;

/** The reader controls setup's name for the ComicListInterface button. */
public final class Plugin14 extends ComicListInterface {

    public Plugin14(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
