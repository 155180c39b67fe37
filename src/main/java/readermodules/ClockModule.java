package readermodules;

import android.content.Context;

import handlers.PageLoadInterface;

/** The older reader controls setup's name for the PageLoadInterface button (clock). */
public final class ClockModule extends PageLoadInterface {

    public ClockModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
