package readermodules;

import android.content.Context;

import handlers.ComicSourceInterface;

/** The older reader controls setup's name for the ComicSourceInterface button (orientation). */
public final class RotationModule extends ComicSourceInterface {

    public RotationModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
