package app.ui.util;

/** Told that a view's content was reset or cleared. */
public interface ViewCallback {

    void onReset();

    void onClear();
}
