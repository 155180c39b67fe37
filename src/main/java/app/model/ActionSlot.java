package app.model;

import app.action.ActionItem;

/**
 * What a tap and a long press on one zone of the reader do, and whether each is on.
 */
public final class ActionSlot {

    public ScreenRegion zone;
    public ActionItem action;
    public boolean value;
    public ActionItem longAction;
    public boolean longEnabled;

    public static ActionSlot create(ScreenRegion zone, ActionItem action, boolean enabled, ActionItem longAction, boolean longEnabled) {
        ActionSlot slot = new ActionSlot();
        slot.zone = zone;
        slot.action = action;
        slot.value = enabled;
        slot.longAction = longAction;
        slot.longEnabled = longEnabled;
        return slot;
    }
}
