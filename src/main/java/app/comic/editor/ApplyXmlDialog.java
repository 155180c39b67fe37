package app.comic.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.base.BaseDialogFragment;

import br.com.telbetix.kuro_reader_pro.R;

import model.ComicEditEntry;

/**
 * A ComicInfo.xml read from the clipboard or a file (parsedData), offered to the editor: the
 * spinner picks whether it replaces the editor's values or only fills in the ones it sets.
 */
public class ApplyXmlDialog extends BaseDialogFragment {

    public ComicEditEntry parsedData;

    @Override
    public void onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.dialog_apply_xml, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (parsedData == null) {
            dismiss();
            return;
        }
        ((TextView) view.findViewById(R.id.apply_title)).setText(parsedData.title != null ? parsedData.title : parsedData.series);
        Spinner mode = view.findViewById(R.id.apply_mode);
        mode.setAdapter(ArrayAdapter.createFromResource(requireContext(), R.array.apply_mode_entries, android.R.layout.simple_spinner_dropdown_item));
        view.findViewById(R.id.apply_btn).setOnClickListener(new ActionClickListener(this, 0, mode));
        view.findViewById(R.id.cancel_btn).setOnClickListener(new ClickHandler(0, this));
    }
}
