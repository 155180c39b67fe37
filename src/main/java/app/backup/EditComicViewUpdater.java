/*
 * Reacts to the edit-comic screen's language picker and save-mode choice by updating that
 * activity's views: the chosen language is shown and kept in the value view's tag, and the save
 * mode decides which output panels are expanded.
 */
package app.backup;

import android.view.View;
import android.widget.TextView;

import app.dialog.LanguageSelectionListener;
import app.save.SaveOptionListener;
import app.ui.util.StorageVolumeUtils;
import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.EditComicActivity;

public final class EditComicViewUpdater implements SaveOptionListener, LanguageSelectionListener {

    public final EditComicActivity activity;

    public EditComicViewUpdater(EditComicActivity editComicActivity) {
        this.activity = editComicActivity;
    }

    @Override
    public void onLanguageSelected(int nameRes, String language) {
        TextView languageValueView = activity.findViewById(R.id.edit_comic_language_value);
        languageValueView.setVisibility(View.VISIBLE);
        // nameRes is used as a string resource id. language is kept in the tag as the selected value.
        languageValueView.setText(nameRes);
        languageValueView.setTag(language);
    }

    @Override
    public void onSaveModeSelected(int mode) {
        View saveNewBtn = activity.findViewById(R.id.expand_new_file);
        View saveOverrideBtn = activity.findViewById(R.id.expand_override);
        View outputSettingsLayout = activity.findViewById(R.id.save_options_display);

        // Mode 0 shows the output settings with the new-file panel, mode 1 hides the output
        // settings, and any other value shows them with the override panel.
        if (mode == 0) {
            // Expanding only from GONE avoids calling expand again on a panel that is already
            // showing.
            if (outputSettingsLayout.getVisibility() == View.GONE) {
                StorageVolumeUtils.expand(outputSettingsLayout);
            }
            StorageVolumeUtils.expand(saveNewBtn);
            StorageVolumeUtils.collapse(saveOverrideBtn);
        } else if (mode == 1) {
            StorageVolumeUtils.collapse(outputSettingsLayout);
        } else {
            if (outputSettingsLayout.getVisibility() == View.GONE) {
                StorageVolumeUtils.expand(outputSettingsLayout);
            }
            StorageVolumeUtils.collapse(saveNewBtn);
            StorageVolumeUtils.expand(saveOverrideBtn);
        }
    }
}
