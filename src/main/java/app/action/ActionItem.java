package app.action;

/** What a tap, key or button asks the reader to do; value is how it is stored. */
public enum ActionItem {
    NONE(0),
    PAGE_NEXT(1),
    PAGE_PREVIOUS(2),
    CHAPTER_NEXT(3),
    CHAPTER_PREVIOUS(4),
    BOOK_NEXT(5),
    BOOK_PREVIOUS(6),
    UI_TOGGLE(7),
    UI_SHOW(8),
    UI_HIDE(9);

    public final int value;

    ActionItem(int value) {
        this.value = value;
    }

    /** The action stored as value; NONE for an unknown value. */
    public static ActionItem fromValue(int value) {
        for (ActionItem item : values()) {
            if (item.value == value) return item;
        }
        return NONE;
    }
}
