package app.reader5;

import android.content.SharedPreferences;

import app.action.ActionItem;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import app.model.ScreenRegion;

/**
 * What a tap, and a long press, on each ninth of a page does. Actions chosen in the reader actions
 * screen are kept in reader_tap_actions and reader_long_tap_actions (nine "action:on" pairs,
 * comma-separated; an action that is off does nothing); otherwise the defaults follow the reading
 * mode (tapMode): the side columns turn pages (swapped right to left), the top and bottom rows do
 * so in the vertical modes, and the centre shows or hides the controls.
 */
public final class TapSettings {

    public static final String KEY = "reader_tap_actions";
    public static final String LONG_KEY = "reader_long_tap_actions";

    public static ActionItem[] defaults(int tapMode) {
        ActionItem[] actions = new ActionItem[9];
        for (int i = 0; i < 9; i++) {
            int row = i / 3;
            int column = i % 3;
            ActionItem action;
            if (tapMode >= 3) {
                action = row == 0 ? ActionItem.PAGE_PREVIOUS : row == 2 ? ActionItem.PAGE_NEXT : ActionItem.UI_TOGGLE;
            } else if (column == 1) {
                action = ActionItem.UI_TOGGLE;
            } else {
                boolean left = column == 0;
                action = left == (tapMode == 2) ? ActionItem.PAGE_NEXT : ActionItem.PAGE_PREVIOUS;
            }
            actions[i] = action;
        }
        return actions;
    }

    public ActionItem actionFor(ScreenRegion region, int tapMode) {
        return stored(KEY, region, tapMode);
    }

    public ActionItem longActionFor(ScreenRegion region, int tapMode) {
        return stored(LONG_KEY, region, tapMode);
    }

    private static ActionItem stored(String key, ScreenRegion region, int tapMode) {
        SharedPreferences preferences = KuroReaderApp.getInstance().preferences.sharedPreferences;
        String saved = preferences.getString(key, null);
        if (saved != null) {
            String[] values = saved.split(",");
            if (values.length == 9) {
                String[] pair = values[region.ordinal()].split(":");
                boolean on = pair.length < 2 || pair[1].equals("1");
                return on ? ActionItem.fromValue(Integer.parseInt(pair[0])) : ActionItem.NONE;
            }
        }
        return defaults(tapMode)[region.ordinal()];
    }
}
