/*
 * Keeps four split-viewer visibility settings in step with their check boxes: a change writes 1 or
 * 0 into the matching activity field and the app preferences, then asks the activity to refresh
 * its visibility.
 */
package app.backup;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;

public final class SplitViewerCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final CheckBox pluginBarBox, selectionSliderBox, navBarBox, scrollPreviewBox;

    public final SplitViewerSetupActivity splitViewer;

    public SplitViewerCheckListener(SplitViewerSetupActivity splitViewerSetupActivity,
                                    CheckBox pluginBarBox,
                                    CheckBox selectionSliderBox,
                                    CheckBox navBarBox,
                                    CheckBox scrollPreviewBox) {
        this.splitViewer = splitViewerSetupActivity;
        this.pluginBarBox = pluginBarBox;
        this.selectionSliderBox = selectionSliderBox;
        this.navBarBox = navBarBox;
        this.scrollPreviewBox = scrollPreviewBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int currentVisibility;

        // Buttons are matched by identity, so only the four boxes given to the constructor are
        // recognised; any other button skips the store but still triggers updateVisibility.
        if (button == pluginBarBox) {
            currentVisibility = isChecked ? 1 : 0;
            splitViewer.pluginBarVisibility = currentVisibility;
            // Arguments are value first, then key; a checked box stores 1 under
            // reader_visibility_plugin_bar.
            KuroReaderApp.getInstance().preferences.putInt(currentVisibility, "reader_visibility_plugin_bar");
        } else if (button == selectionSliderBox) {
            currentVisibility = isChecked ? 1 : 0;
            splitViewer.selectionSliderVisibility = currentVisibility;
            KuroReaderApp.getInstance().preferences.putInt(currentVisibility, "reader_visibility_selection_slider");
        } else if (button == navBarBox) {
            currentVisibility = isChecked ? 1 : 0;
            splitViewer.navBarVisibility = currentVisibility;
            KuroReaderApp.getInstance().preferences.putInt(currentVisibility, "reader_visibility_nav_bar");
        } else if (button == scrollPreviewBox) {
            currentVisibility = isChecked ? 1 : 0;
            splitViewer.scrollPreviewVisibility = currentVisibility;
            KuroReaderApp.getInstance().preferences.putInt(currentVisibility, "reader_visibility_scroll_preview");
        }

        // Runs after the field is set, so the refresh sees the new value.
        splitViewer.updateVisibility();
    }
}
