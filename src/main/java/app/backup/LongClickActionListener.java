/*
 * Handles long presses in two setup screens chosen by mode: mode 0 starts dragging a CircleButton
 * in the split-viewer setup, and any other mode opens the long-press action picker for a tap zone
 * in the reader actions customizer. The host is cast to the activity each mode expects, so mode
 * and host must be paired accordingly.
 */
package app.backup;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.action.ActionItem;
import app.dialog.ReaderActionDialog;
import app.listener.ActionSelectedListener;
import app.model.ActionSlot;
import base.ActionHost;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;
import br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

public final class LongClickActionListener implements View.OnLongClickListener {

    public final ActionHost host;
    public final int mode;

    public LongClickActionListener(ActionHost actionHost, int statusBarMode) {
        this.mode = statusBarMode;
        this.host = actionHost;
    }

    @Override
    public final boolean onLongClick(View lv) {
        int i = this.mode;
        ActionHost actionHost = this.host;
        switch (i) {
            case 0:
                try {
                    // The pressed view itself is the drag's local state, which
                    // SplitViewerDragListener reads back as the view to move; it is hidden here
                    // and shown again on drop or drag end.
                    ButtonDragShadowBuilder dragCache = new ButtonDragShadowBuilder(lv);
                    Resources resources = lv.getResources();
                    int id = ((CircleButton)lv).getIcon();
                    Resources.Theme theme  = lv.getContext().getTheme();
                    dragCache.icon= resources.getDrawable(id, theme);
                    if (Build.VERSION.SDK_INT >= 24) {
                        lv.startDragAndDrop(null, dragCache, lv, 0);
                    } else {
                        lv.startDrag(null, dragCache, lv, 0);
                    }
                    lv.setVisibility(View.INVISIBLE);
                } catch (Exception er) {
                    Toast.makeText((SplitViewerSetupActivity) actionHost, er.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Returns false even after a drag has started, so the press is not reported as
                // consumed.
                return false;

            default:
                CustomizeReaderActionsActivity readerActionsActivity = (CustomizeReaderActionsActivity) actionHost;
                int[] sp = readerActionsActivity.zoneViewIds;

                // The matching slot index picks the stored long action and is passed to the
                // selection listener; a view with no matching id opens nothing but is still
                // consumed.
                for (int slot = 0;slot< sp.length;slot++) {
                    if (lv.getId() != sp[slot]) {
                        continue;
                    }
                    ActionSlot selectedSlot = readerActionsActivity.slots[slot];
                    ReaderActionDialog actionDialog = ReaderActionDialog.newInstance(selectedSlot.longAction, selectedSlot.longEnabled, true);
                    actionDialog.actionPresenter = new ActionSelectedListener(this, slot, lv, 1);
                    actionDialog.setCancelable(true);
                    actionDialog.show(readerActionsActivity.getSupportFragmentManager(), "actionsSelectorFragmentDialog");
                    break;
                }
                return true;
        }
    }
}
