/*
 * Reacts to the choice of cache location by saving it as cache_location and showing the folder
 * views that go with it. The four radio ids map to the values 0 (internal), 1 (external), 2 (app
 * folder) and 3 (custom). Any other checked id, including the -1 that RadioGroup reports when a
 * check is cleared, changes nothing.
 */
package app.dialog;

import android.view.View;
import android.widget.RadioGroup;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.views.widget.FolderSelectorView;

public final class CacheLocationListener implements RadioGroup.OnCheckedChangeListener {
    public final View folderView;
    public final FolderSelectorView folderSelector;

    public CacheLocationListener(
            final FolderSelectorView folderSelector,
            final View folderView) {
        this.folderSelector = folderSelector;
        this.folderView = folderView;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checked) {
        // Internal storage needs no folder, so both views are hidden. This preferences wrapper
        // takes the value first and the key second.
        if (checked == R.id.cache_location_internal) {
            this.folderSelector.setVisibility(View.GONE);
            this.folderView.setVisibility(View.GONE);
            KuroReaderApp.getInstance().preferences.putInt(
                    0, "cache_location");
        } else if (checked == R.id.cache_location_external) {
            this.folderSelector.setVisibility(View.GONE);
            this.folderView.setVisibility(View.VISIBLE);
            KuroReaderApp.getInstance().preferences.putInt(
                    1, "cache_location");
        } else if (checked == R.id.cache_location_kuro_folder) {
            this.folderSelector.setVisibility(View.GONE);
            this.folderView.setVisibility(View.VISIBLE);
            KuroReaderApp.getInstance().preferences.putInt(
                    2, "cache_location");
        } else if (checked == R.id.cache_location_custom) {
            this.folderSelector.setVisibility(View.VISIBLE);
            this.folderView.setVisibility(View.VISIBLE);
            KuroReaderApp.getInstance().preferences.putInt(
                    3, "cache_location");
        }
    }
}
