package readermodules;

import android.content.Context;

import handlers.LocalBackupInterface;

/** The older reader controls setup's name for the LocalBackupInterface button (page slider). */
public final class PageSliderModule extends LocalBackupInterface {

    public PageSliderModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
