package readermodules;

import android.content.Context;

import handlers.MangaDexInterface;

/** The older reader controls setup's name for the MangaDexInterface button (auto scroll). */
public final class AutoScrollModule extends MangaDexInterface {

    public AutoScrollModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
