package plugins;

import android.content.Context;

import handlers.PageLayoutInterface;

/** The reader controls setup's name for the PageLayoutInterface button. */
public final class Plugin6 extends PageLayoutInterface {

    public Plugin6(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
