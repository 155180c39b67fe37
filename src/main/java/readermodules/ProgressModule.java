package readermodules;

import android.content.Context;

import handlers.PageJumpInterface;

/** The older reader controls setup's name for the PageJumpInterface button (progress). */
public final class ProgressModule extends PageJumpInterface {

    public ProgressModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
