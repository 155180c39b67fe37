package listeners;

import android.view.View;

import widgets.MessageToast;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerSetupActivity;

import registry.PluginRegistry;

/**
 * The older reader controls setup's buttons: 0 takes the bars back to their default buttons, 1
 * saves the bars' buttons in their order, which the reader then shows.
 */
public final class SetupButtonListener implements View.OnClickListener {

    private static final String[] BARS = {"nav", "top", "buttons"};

    public final ViewerSetupActivity activity;
    public final int kind;

    public SetupButtonListener(ViewerSetupActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            for (String bar : BARS) KuroReaderApp.getInstance().preferences.putString("plugins_order_" + bar, null);
            activity.recreate();
            return;
        }
        PluginRegistry.saveOrder(BARS[0], activity.bottomGroup);
        PluginRegistry.saveOrder(BARS[1], activity.rightGroup);
        PluginRegistry.saveOrder(BARS[2], activity.leftGroup);
        activity.confirmExit = false;
        MessageToast.show(activity, R.drawable.ic_done, R.string.set_buttons_position_exit_saved, 0);
    }
}
