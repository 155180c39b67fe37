package plugins;

import android.content.Context;

import handlers.PageJumpInterface;

/** The reader controls setup's name for the PageJumpInterface button. */
public final class Plugin7 extends PageJumpInterface {

    public Plugin7(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
