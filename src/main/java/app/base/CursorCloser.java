package app.base;

/** Hears the main screen's start: the app lock is needed, start is idle, loading is done. */
public abstract class CursorCloser {

    public abstract void showStartupUi();

    public abstract void onIdle();

    public abstract void onLoadComplete();
}
