package plugins;

import android.content.Context;

import handlers.PageLoadInterface;

/** The reader controls setup's name for the PageLoadInterface button. */
public final class Plugin4 extends PageLoadInterface {

    public Plugin4(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
