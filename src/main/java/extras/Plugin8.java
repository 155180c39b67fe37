package extras;

import android.content.Context;

import pagehandlers.PageCacheInterface;

/** The reader controls setup's name for the PageCacheInterface button. */
public final class Plugin8 extends PageCacheInterface {

    public Plugin8(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
