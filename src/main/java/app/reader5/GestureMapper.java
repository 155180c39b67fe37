package app.reader5;

import app.action.ActionItem;

import gestures.Gesture;

/**
 * Actions of the gestures of touch mode 4 (the continuous reader): swipes across turn pages,
 * taps on the top and bottom thirds turn pages and the middle shows or hides the controls.
 */
public final class GestureMapper {

    public final ComicPagerFragment fragment;

    public GestureMapper(ComicPagerFragment fragment) {
        this.fragment = fragment;
    }

    public ActionItem getAction(Gesture gesture, int touchMode) {
        switch (gesture) {
            case SWIPE_LEFT: return fragment.isReversed() ? ActionItem.PAGE_PREVIOUS : ActionItem.PAGE_NEXT;
            case SWIPE_RIGHT: return fragment.isReversed() ? ActionItem.PAGE_NEXT : ActionItem.PAGE_PREVIOUS;
            default: return getTapAction(gesture, touchMode);
        }
    }

    public ActionItem getTapAction(Gesture gesture, int touchMode) {
        switch (gesture) {
            case TAP_TOP: return ActionItem.PAGE_PREVIOUS;
            case TAP_BOTTOM: return ActionItem.PAGE_NEXT;
            case TAP_MIDDLE: return ActionItem.UI_TOGGLE;
            default: return ActionItem.NONE;
        }
    }
}
