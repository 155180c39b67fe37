package app.model;

/** A ninth of the screen, in reading order: rows top to bottom, columns left to right. */
public enum ScreenRegion {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT,
    CENTER_LEFT, CENTER_CENTER, CENTER_RIGHT,
    BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT;

    public static ScreenRegion fromIndex(int index) {
        return values()[index];
    }
}
