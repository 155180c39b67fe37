/*
 * A dialog opened from the table-of-contents editor that shows a text box and a save button and
 * keeps a reference to the TocEditorFragment that created it.
 */
package app.comic.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.button.MaterialButton;

import app.base.BaseDialogFragment;

public final
class QuickDraftDialog extends BaseDialogFragment {
	public final TocEditorFragment owner;
	public EditText editText;

	public QuickDraftDialog(TocEditorFragment tocFrag) {
		this.owner = tocFrag;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// editText stays null until the view is created, so it can only be read after
		// onViewCreated.
		this.editText = view.findViewById(R.id.editor_text);
		MaterialButton saveButton = view.findViewById(R.id.save_item);
		saveButton.setOnClickListener(new ClickHandler(2, this));
	}

	@Override
	public final void onCreateContentView(LayoutInflater inflater,
						 ViewGroup root) {
		// Inflates with attachToRoot set to true, which adds the layout to the root supplied by
		// the base dialog instead of returning it.
		inflater.inflate(R.layout.fragment_edit_metadata_toc_quick_draft,
				root, true);
	}
}
