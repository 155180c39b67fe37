package br.com.telbetix.leitor_manga.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.action.ActionItem;
import app.backup.LongClickActionListener;
import app.comic.editor.ActionClickListener;
import app.dialog.ReaderActionDialog;
import app.listener.ActionSelectedListener;
import app.model.ActionSlot;
import app.reader5.TapSettings;

import base.ActionHost;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import app.model.ScreenRegion;

/**
 * The reader's tap zones: the page is cut in nine, and for each zone the user picks what a tap
 * (a press on its square) and a long press (a long press on it) do, or turns them off. The reset
 * button brings back the defaults.
 */
public class CustomizeReaderActionsActivity extends ActionHost {

    public static final int DEFAULT_POSITION = 0;

    public final int[] zoneViewIds = {R.id.zone_0, R.id.zone_1, R.id.zone_2, R.id.zone_3, R.id.zone_4,
            R.id.zone_5, R.id.zone_6, R.id.zone_7, R.id.zone_8};
    public final ActionItem[] defaultTapActions = TapSettings.defaults(1);
    public final ActionItem[] defaultLongPressActions = TapSettings.defaults(1);
    public final ActionSlot[] slots = new ActionSlot[9];
    public final View.OnClickListener slotClickListener = this::pickTapAction;
    public final View.OnLongClickListener slotLongClickListener = new LongClickActionListener(this, 1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_reader_actions);
        TapSettings settings = new TapSettings();
        ViewGroup zones = findViewById(R.id.zones);
        for (int i = 0; i < 9; i++) {
            ScreenRegion zone = ScreenRegion.fromIndex(i);
            ActionItem tap = settings.actionFor(zone, 1);
            ActionItem longTap = settings.longActionFor(zone, 1);
            slots[i] = ActionSlot.create(zone, tap == ActionItem.NONE ? defaultTapActions[i] : tap, tap != ActionItem.NONE,
                    longTap == ActionItem.NONE ? defaultLongPressActions[i] : longTap, longTap != ActionItem.NONE);
            TextView view = zones.findViewById(zoneViewIds[i]);
            bindSlot(view, slots[i]);
            view.setOnClickListener(slotClickListener);
            view.setOnLongClickListener(slotLongClickListener);
        }
        findViewById(R.id.reset_actions).setOnClickListener(new ActionClickListener(this, 12, zones));
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
    }

    private void pickTapAction(View view) {
        for (int i = 0; i < 9; i++) {
            if (zoneViewIds[i] == view.getId()) {
                ReaderActionDialog dialog = ReaderActionDialog.newInstance(slots[i].action, slots[i].value, false);
                dialog.actionPresenter = new ActionSelectedListener(this, i, view, 0);
                dialog.show(getSupportFragmentManager(), "actionsSelectorFragmentDialog");
            }
        }
    }

    /** Shows the zone's tap and long press actions; one that is off reads as none. */
    public void bindSlot(TextView view, ActionSlot slot) {
        view.setText(getString(R.string.reader_actions_zone, actionName(slot.action, slot.value), actionName(slot.longAction, slot.longEnabled)));
    }

    private String actionName(ActionItem action, boolean enabled) {
        if (!enabled || action == ActionItem.NONE) {
            return getString(R.string.reader_action_none);
        }
        return getResources().getStringArray(R.array.reader_action_names)[action.value];
    }

    /** Keeps the nine zones' actions where the reader reads them (TapSettings). */
    public static void saveActions(CustomizeReaderActionsActivity activity) {
        StringBuilder taps = new StringBuilder();
        StringBuilder longTaps = new StringBuilder();
        for (ActionSlot slot : activity.slots) {
            if (taps.length() > 0) {
                taps.append(',');
                longTaps.append(',');
            }
            taps.append(slot.action.value).append(':').append(slot.value ? 1 : 0);
            longTaps.append(slot.longAction.value).append(':').append(slot.longEnabled ? 1 : 0);
        }
        SharedPreferences.Editor editor = KuroReaderApp.getInstance().preferences.editor;
        editor.putString(TapSettings.KEY, taps.toString()).putString(TapSettings.LONG_KEY, longTaps.toString()).apply();
    }
}
