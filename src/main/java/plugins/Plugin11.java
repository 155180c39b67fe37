package plugins;

import android.content.Context;

import handlers.ImageExportInterface;

/** The reader controls setup's name for the ImageExportInterface button. */
public final class Plugin11 extends ImageExportInterface {

    public Plugin11(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
