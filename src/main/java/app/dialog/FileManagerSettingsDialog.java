/*
 * Small settings dialog whose content depends on selectedTab: 0 inflates the formats layout and 1
 * inflates the thumbnail layout. selectedTab must be set before the content is built. The done
 * button is given a ClickHandler in mode 27, and onCreateDialog supplies a ThemedDialog using the
 * fragment's theme.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseDialogFragment;
import app.comic.editor.ClickHandler;
import br.com.telbetix.kuro_reader_pro.R;

public final class FileManagerSettingsDialog extends BaseDialogFragment {

    public int selectedTab = 0;

    @Override
    public final void onBuildContent(LayoutInflater inflater, ViewGroup container) {
        // Any other tab value inflates nothing into the container.
        if (this.selectedTab == 0) {
            inflater.inflate(R.layout.setting_file_manager_formats, container, true);
        } else if (this.selectedTab == 1) {
            inflater.inflate(R.layout.setting_file_manager_thumb, container, true);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setClipToOutline(true);
        // The done button must exist in both layouts, because it is looked up whichever tab was
        // inflated.
        view.findViewById(R.id.btn_done).setOnClickListener(new ClickHandler(27, this));
    }

    @Override
    public final boolean isFullScreen() {
        return false;
    }
    @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new ThemedDialog(requireContext(), getTheme());
        return dialog;
    }
}
