package reader;

import android.view.View;
import android.widget.Filter;

import app.comic.editor.MultiModeTextWatcher;
import app.reader5.ThemeChangeListener;

/** The folder cards were filtered by the text typed: the empty view shows when none is left. */
public final class FilterCompleteListener implements Filter.FilterListener {

    public final MultiModeTextWatcher watcher;
    public final int textLength;

    public FilterCompleteListener(MultiModeTextWatcher watcher, int textLength) {
        this.watcher = watcher;
        this.textLength = textLength;
    }

    @Override
    public void onFilterComplete(int count) {
        ThemeChangeListener page = (ThemeChangeListener) watcher.target;
        page.emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }
}
