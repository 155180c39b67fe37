package app.reader5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.ui.actions.ViewerSettingsAction;

import br.com.telbetix.kuro_reader_pro.R;

/**
 * The reader's options: page mode, image fit, reading mode and the table of contents of the
 * comic read (reader).
 */
public class ReaderOptionsDialog extends BottomSheetDialogFragment {

    public ComicPagerFragment reader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_reader_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (reader == null) {
            dismiss();
            return;
        }
        LinearLayout options = view.findViewById(R.id.reader_options);
        for (int mode = 0; mode < 3; mode++) {
            options.addView(new ViewerSettingsAction(options, reader, mode));
        }
        options.addView(new ViewerSettingsAction(options, reader, (app.misc.DataHolder) null));
    }
}
