package base;

import android.app.SharedElementCallback;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import app.compat.SharedElementCallbackWrapper;
import app.ui.util.AbstractDecoder;

import br.com.telbetix.leitor_manga.KuroReaderApp;


/**
 * Base of the app's activities. It applies the theme and language chosen in the settings (theme_mode 0 follows
 * the system, 1 light, 2 dark), keeps screenshots out when screenshot_lock is on, and owns the
 * launcher through which screens start activities for a result.
 */
public class ActionHost extends AppCompatActivity {

    public final ResultLauncher launcher = new ResultLauncher(this);
    /** Set by screens that draw behind the system bars. */
    public boolean edgeToEdgeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = KuroReaderApp.getInstance().preferences.sharedPreferences;
        int themeMode = preferences.getInt("theme_mode", 1);
        AppCompatDelegate.setDefaultNightMode(themeMode == 0 ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                : themeMode == 2 ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        // The language chosen in the settings or the tour, once this screen is known to AppCompat ("system" follows the device).
        String language = preferences.getString("language", "system");
        LocaleListCompat locales = language.equals("system") ? LocaleListCompat.getEmptyLocaleList() : LocaleListCompat.forLanguageTags(language);
        if (!locales.equals(AppCompatDelegate.getApplicationLocales())) AppCompatDelegate.setApplicationLocales(locales);
        if (preferences.getBoolean("screenshot_lock", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** Shared elements of the enter transition, mapped by the callback's onHeaders. */
    public final void setEnterCallback(AbstractDecoder callback) {
        setEnterSharedElementCallback(wrap(callback));
    }

    /** Shared elements of the transition back to this screen, mapped by the callback's onHeaders. */
    public final void setReenterListener(AbstractDecoder callback) {
        setExitSharedElementCallback(wrap(callback));
    }

    private static SharedElementCallback wrap(AbstractDecoder callback) {
        return new SharedElementCallbackWrapper(callback);
    }
}
