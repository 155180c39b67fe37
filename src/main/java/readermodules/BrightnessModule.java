package readermodules;

import android.content.Context;

import handlers.LocalFileInterface;

/** The older reader controls setup's name for the LocalFileInterface button (brightness). */
public final class BrightnessModule extends LocalFileInterface {

    public BrightnessModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
