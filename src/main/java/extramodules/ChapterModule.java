package extramodules;

import android.content.Context;

import pagehandlers.PageCacheInterface;

/** The older reader controls setup's name for the PageCacheInterface button (chapters). */
public final class ChapterModule extends PageCacheInterface {

    public ChapterModule(Context context, Boolean enabled) {
        super(context, enabled);
    }
}
