/*
 * Handles the table-of-contents editor buttons, with an action code fixed at construction. Code 0
 * closes the editor, code 1 opens the page dialog to add an entry, and any other code opens the
 * quick draft dialog. Both dialogs are shown on the host activity's support fragment manager.
 */
package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

import app.dialogs.PageFragment;

public final class TocButtonListener implements View.OnClickListener {
	public final TocEditorFragment fragment;
	public final int action;

	public TocButtonListener(TocEditorFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			case 0:
				if (this.fragment.activity != null) {
					this.fragment.activity.closeEditor();
				}
				return;
			case 1: {
				TocEditorFragment f = this.fragment;
				ComicEditorNewActivity a = f.activity;
				// No entry is assigned to this dialog, unlike when an existing row is tapped in
				// TocEntryClickListener.
				PageFragment frag =
						new PageFragment(0);
				frag.activity = a;
				frag.tocFragment = f;
				frag.setStyle(0, R.style.CurrentTheme_DesignDialog);
				frag.show(f.requireActivity().getSupportFragmentManager(), "add_entry_dialog");
				break;
			}
			// Action 2 and any other unmatched code open the quick draft dialog, which gets this
			// fragment as its owner.
			default:
				TocEditorFragment f = this.fragment;
				QuickDraftDialog dialog =
						new QuickDraftDialog(f);
				dialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
				dialog.show(f.requireActivity().getSupportFragmentManager(), "quick_draft_dialog");
				break;
		}
	}
}
