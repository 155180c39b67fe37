/*
 * A confirmation dialog whose action depends on mode. Mode 0 removes a table-of-contents entry;
 * any other mode restores the nine tap zones of the reader action screen to their defaults and
 * saves them. target and payload are untyped and cast on confirm, so the caller must pair them
 * with the matching mode.
 */
package app.comic.editor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity;

import app.model.ActionSlot;
import app.dialogs.ConfirmDialogBuilder;
import app.model.TocEntry;
import app.model.ScreenRegion;

public final class ResetActionPopup extends ConfirmDialogBuilder {
	public final int mode;
	public final Object target;
	public final Object payload;

	public ResetActionPopup(Object target, Context context, View parent,
							Object entry, int mode) {
		super(context, parent);
		this.mode = mode;
		this.target = target;
		this.payload = entry;
	}

	@Override
	public final void onConfirm() {
		switch (mode) {
			case 0: {
				// Mode 0 expects target to be a TocEntryHolder and payload the TocEntry to remove;
				// other types throw ClassCastException.
				TocEntryHolder holder = (TocEntryHolder) target;
				holder.fragment.removeEntry((TocEntry) payload);
				break;
			}

			default: {
				// Here target must be the CustomizeReaderActionsActivity and payload the ViewGroup
				// that holds the zone views; every array read below needs at least nine elements.
				CustomizeReaderActionsActivity activity = (CustomizeReaderActionsActivity) target;
				ActionSlot[] slots_panel = activity.slots;
				// Rebuild the slot of each of the nine zones, then rebind their views
				for (int p = 0; p < 9; p++) {
					slots_panel[p] = ActionSlot.create(
							ScreenRegion.fromIndex(p),
							activity.defaultTapActions[p],
							true,
							activity.defaultLongPressActions[p],
							true
					);
				}
				// Binding starts only after all nine slots are rebuilt, so each view shows its new
				// default; the click listeners are set again on each view.
				int p = 0;
				while (p < 9) {
					ViewGroup root = (ViewGroup) payload;
					TextView v = root.findViewById(
							activity.zoneViewIds[p]
					);
					activity.bindSlot(v, slots_panel[p]);
					v.setOnClickListener(activity.slotClickListener);
					v.setOnLongClickListener(activity.slotLongClickListener);
					p++;
				}
				// Runs last, after every slot has been rebuilt and bound.
				CustomizeReaderActionsActivity.saveActions(activity);
			}
		}
	}
}
