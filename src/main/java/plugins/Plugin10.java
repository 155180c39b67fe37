package plugins;

import android.content.Context;

import handlers.ComicMetadataInterface;

/** The reader controls setup's name for the ComicMetadataInterface button. */
public final class Plugin10 extends ComicMetadataInterface {

    public Plugin10(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
