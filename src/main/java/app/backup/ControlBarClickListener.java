package app.backup;

import android.content.Intent;
import android.view.View;

import widgets.MessageToast;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;
import br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity;

import registry.PluginRegistry;

/**
 * The buttons of the reader controls setup: 0 saves the button order, 3 puts the default order
 * back, 4 leaves, 5 to 8 show the style, visibility, gesture and position options, and 9, 10, 1,
 * 2 place the bar full width, left, centred or right.
 */
public final class ControlBarClickListener implements View.OnClickListener {

    private static final int[] PANELS = { R.id.style_options, R.id.visibility_options, 0, R.id.position_options };

    public final SplitViewerSetupActivity activity;
    public final int action;

    public ControlBarClickListener(SplitViewerSetupActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                PluginRegistry.saveOrder("nav", activity.pluginsBarView);
                PluginRegistry.saveOrder("top", activity.topBarButtons);
                PluginRegistry.saveOrder("buttons", activity.allButtonsLayout);
                activity.hasUnsavedChanges = false;
                MessageToast.show(activity, R.drawable.ic_done, R.string.set_buttons_position_exit_saved, 0);
                return;
            case 3:
                for (String bar : new String[] { "nav", "top", "buttons" }) {
                    KuroReaderApp.getInstance().preferences.putString("plugins_order_" + bar, null);
                }
                activity.recreate();
                return;
            case 4:
                activity.onBackPressed();
                return;
            case 5:
            case 6:
            case 8:
                for (int panel : PANELS) {
                    if (panel != 0) activity.findViewById(panel).setVisibility(panel == PANELS[action - 5] ? View.VISIBLE : View.GONE);
                }
                return;
            case 7:
                activity.startActivity(new Intent(activity, CustomizeReaderActionsActivity.class));
                return;
            case 9:
                activity.setControlBarPosition(0);
                return;
            case 10:
                activity.setControlBarPosition(1);
                return;
            default:
                activity.setControlBarPosition(action == 1 ? 2 : 3);
        }
    }
}
