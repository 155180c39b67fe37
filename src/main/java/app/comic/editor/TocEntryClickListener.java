/*
 * Handles taps on one table-of-contents row and is bound to its holder and entry. Action 1 asks
 * for confirmation before removing the entry through ResetActionPopup mode 0. Action 0 and any
 * other code open the page dialog with the entry set, on the activity's support fragment manager.
 */
package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

import app.dialogs.PageFragment;
import app.model.TocEntry;

public final class TocEntryClickListener implements View.OnClickListener {
	public final int action;

	public final TocEntryHolder holder;
	public final TocEntry entry;

	public TocEntryClickListener(TocEntryHolder holder,
								 TocEntry entry, int action) {
		this.action = action;
		this.holder = holder;
		this.entry = entry;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			case 0: {
				ComicEditorNewActivity a = holder.activity;
				TocEditorFragment frag = holder.fragment;
				PageFragment dialog =
						new PageFragment(0);
				dialog.activity = a;
				dialog.tocFragment = frag;
				dialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
				// This row's entry goes to the dialog, which the add button in TocButtonListener
				// leaves unset.
				dialog.entry = entry;

				dialog.show(a.getSupportFragmentManager(), "add_entry_dialog");
				break;
			}
			case 1:
				// The holder serves as the popup's target and holder.activity as its context; the
				// entry is removed only when the user confirms.
				new ResetActionPopup(holder, holder.activity, v, entry, 0).show();
				break;
			// Any code other than 0 and 1 opens the same dialog as case 0.
			default: {
				ComicEditorNewActivity a = holder.activity;
				TocEditorFragment frag = holder.fragment;
				PageFragment dialog =
						new PageFragment(0);
				dialog.activity = a;
				dialog.tocFragment = frag;
				dialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
				dialog.entry = entry;

				dialog.show(a.getSupportFragmentManager(), "add_entry_dialog");
			}
		}
	}
}
