package app.reader.zoom;

/** How a page fits the screen: whole page, filling it, filling its width or its height. */
public enum FitMode {
    CENTER_INSIDE,
    FIT_AUTO,
    FIT_WIDTH,
    FIT_HEIGHT
}
