package plugins;

import android.content.Context;

import handlers.PageIndexInterface;

/** The reader controls setup's name for the PageIndexInterface button. */
public final class Plugin5 extends PageIndexInterface {

    public Plugin5(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
