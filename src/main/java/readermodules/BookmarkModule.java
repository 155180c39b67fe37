package readermodules;

import android.content.Context;

import handlers.ComicMetadataInterface;

/** The older reader controls setup's name for the ComicMetadataInterface button (bookmark). */
public final class BookmarkModule extends ComicMetadataInterface {

    public BookmarkModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
