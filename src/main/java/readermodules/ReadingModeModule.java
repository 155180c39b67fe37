package readermodules;

import android.content.Context;

import handlers.ImageExportInterface;

/** The older reader controls setup's name for the ImageExportInterface button (reading mode). */
public final class ReadingModeModule extends ImageExportInterface {

    public ReadingModeModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
