package plugins;

import android.content.Context;

import handlers.LocalFileInterface;

/** The reader controls setup's name for the LocalFileInterface button. */
public final class Plugin1 extends LocalFileInterface {

    public Plugin1(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
