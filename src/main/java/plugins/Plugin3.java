package plugins;

import android.content.Context;

import handlers.ReaderInterface;

/** The reader controls setup's name for the ReaderInterface button. */
public final class Plugin3 extends ReaderInterface {

    public Plugin3(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
