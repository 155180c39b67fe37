package app.save;

/** Told which save option of a CheckableViewGroup was picked, by its index. */
public interface SaveOptionListener {
    void onSaveModeSelected(int mode);
}
