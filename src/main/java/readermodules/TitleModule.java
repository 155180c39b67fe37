package readermodules;

import android.content.Context;

import handlers.PageLayoutInterface;

/** The older reader controls setup's name for the PageLayoutInterface button (title). */
public final class TitleModule extends PageLayoutInterface {

    public TitleModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
