package readermodules;

import android.content.Context;

import handlers.ComicListInterface;

/** The older reader controls setup's name for the ComicListInterface button (colour filter). */
public final class FilterModule extends ComicListInterface {

    public FilterModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
