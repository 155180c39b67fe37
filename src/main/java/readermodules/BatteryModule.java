package readermodules;

import android.content.Context;

import handlers.PageIndexInterface;

/** The older reader controls setup's name for the PageIndexInterface button (battery). */
public final class BatteryModule extends PageIndexInterface {

    public BatteryModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
