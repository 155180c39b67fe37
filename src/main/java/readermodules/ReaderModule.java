package readermodules;

import android.content.Context;

import app.reader3.ActionButtonController;
import app.reader3.ButtonSpec;
import app.reader5.ComicPagerFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

/** A control bar button of the reader; reader() is the reader it acts on. */
public abstract class ReaderModule extends ActionButtonController {

    private ButtonSpec spec;

    protected ReaderModule(Context context, Boolean enabled) {
        super(context, enabled);
    }

    /** The button's icon, tooltip (also its title), tag and view id. */
    protected abstract ButtonSpec createSpec();

    protected static ButtonSpec spec(int iconRes, int titleRes, int viewId) {
        ButtonSpec spec = new ButtonSpec();
        spec.iconRes = iconRes;
        spec.tooltipRes = titleRes;
        spec.titleRes = titleRes;
        spec.tagId = viewId;
        spec.viewId = viewId;
        return spec;
    }

    @Override
    public final ButtonSpec getSpec() {
        if (spec == null) spec = createSpec();
        return spec;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public final ComicPagerFragment reader() {
        return (ComicPagerFragment) host;
    }

    /** Saves a reader preference; the reader's comic, when it is a library comic. */
    protected static void putInt(String key, int value) {
        KuroReaderApp.getInstance().preferences.putInt(value, key);
    }

    protected final ComicBookData comic() {
        return reader().comicData;
    }
}
