/*
 * Applies the reading filter chosen in the library spinner: it stores the choice, reloads the
 * adapter's items and shows the empty view when the filter hides every comic. The owner's
 * filterState gates it, so a state of 1 ignores selections. Position 0 is never stored; instead it
 * reverts the spinner to the saved filter.
 */
package app.reader5;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import app.library.LibraryAdapter;

// ===== [app.reader5.ReadingFilterSelectListener] implements OnItemSelectedListener =====
public final class ReadingFilterSelectListener implements AdapterView.OnItemSelectedListener {
    public final ThemeChangeListener owner;
    public final Spinner spinner;
    public ReadingFilterSelectListener(ThemeChangeListener owner, Spinner spinner) {
        this.owner = owner;
        this.spinner = spinner;
    }
    @Override
    public final void onItemSelected(AdapterView adapter, View view, int position, long id) {
        int selectable = 0;
        final int oldState = 2;
        final int cachedPosition = 1;

        final ThemeChangeListener host = owner;
        if (host.filterState == 1) {
            return;
        }
        // Position 0 resets filterState to 0 and reselects the saved filter, which is 1 when none
        // is stored.
        if (position == 0) {
            host.filterState = 0;
            int stored = host.settings.preferences.sharedPreferences.getInt("lib_reading_filter", 1);
            spinner.setSelection(stored);
            return;
        }
        host.filterState = oldState;
        SharedPreferences.Editor editor = host.settings.preferences.editor;
        editor.putInt("lib_reading_filter", position);
        // apply queues the write and commit also writes it synchronously, so the new value is in
        // place before loadItems runs.
        editor.apply();
        editor.commit();
        LibraryAdapter libAdapter = (LibraryAdapter) host.adapter;
        int size = (libAdapter.items = libAdapter.loadItems()).size();

        KuroReaderApp app = KuroReaderApp.getInstance();
        app.ensureLoaded();
        boolean empty = app.comics.isEmpty();
        // The empty view shows only when the filter leaves nothing while the library has comics.
        // For example, 0 items with 5 comics shows it, but 0 items with no comics keeps it gone.
        if (size == 0 && !empty) {
            selectable = cachedPosition;
        }
        host.emptyView.setVisibility(selectable != 0 ? View.VISIBLE : View.GONE);
        host.gridView.scrollToPosition(0);
        host.adapter.notifyDataSetChanged();
    }
    @Override
    public final void onNothingSelected(AdapterView adapter) {
    }
}
