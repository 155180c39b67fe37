package plugins;

import android.content.Context;

import handlers.PreferenceInterface;

/** The reader controls setup's name for the PreferenceInterface button. */
public final class Plugin13 extends PreferenceInterface {

    public Plugin13(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
