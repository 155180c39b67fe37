package app.backup;

import app.reader5.ThemeChangeListener;

/** The folder cards page a folder card or the theme dialog reports to. */
public final class ThemeChoiceCallback {

    public final ThemeChangeListener listener;

    public ThemeChoiceCallback(ThemeChangeListener listener) {
        this.listener = listener;
    }

    /** A theme was picked: 0 follows the system, 1 light, 2 dark. The screen starts again in it. */
    public void onThemeChosen(int themeMode) {
        br.com.telbetix.leitor_manga.KuroReaderApp.getInstance().preferences.putInt(themeMode, "theme_mode");
        if (listener != null && listener.getActivity() != null) {
            listener.getActivity().recreate();
        }
    }
}
