package readermodules;

import android.content.Context;

import handlers.PreferenceInterface;

/** The older reader controls setup's name for the PreferenceInterface button (reader options). */
public final class SettingsModule extends PreferenceInterface {

    public SettingsModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
