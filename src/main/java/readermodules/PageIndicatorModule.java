package readermodules;

import android.content.Context;

import handlers.ReaderInterface;

/** The older reader controls setup's name for the ReaderInterface button (page number). */
public final class PageIndicatorModule extends ReaderInterface {

    public PageIndicatorModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
