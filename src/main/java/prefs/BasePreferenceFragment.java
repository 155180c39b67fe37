package prefs;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/** A settings page: its subclass adds its preferences and wires them in onCreatePreferences(). */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferences();
    }

    public abstract void onCreatePreferences();

    /** Builds the page again, so each summary shows the value saved since. */
    public final void refresh() {
        setPreferenceScreen(null);
        onCreatePreferences();
    }
}
