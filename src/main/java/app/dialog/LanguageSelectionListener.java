package app.dialog;

/**
 * Callback for a chosen language, given as a position and a string.
 */
public interface LanguageSelectionListener {
    void onLanguageSelected(int position, String language);
}
