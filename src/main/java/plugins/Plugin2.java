package plugins;

import android.content.Context;

import handlers.LocalBackupInterface;

/** The reader controls setup's name for the LocalBackupInterface button. */
public final class Plugin2 extends LocalBackupInterface {

    public Plugin2(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
