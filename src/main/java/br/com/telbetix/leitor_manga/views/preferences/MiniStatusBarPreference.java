package br.com.telbetix.leitor_manga.views.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.preference.PreferenceManager;

import app.ui.util.PreferenceChangeListener;

/** The switch of the reader's small status bar; it follows the setting when it changes elsewhere. */
public class MiniStatusBarPreference extends SwitchAdvancedPreference {

    public final PreferenceChangeListener prefListener = new PreferenceChangeListener(2, this);

    public MiniStatusBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        SharedPreferences preferences = preferenceManager.getSharedPreferences();
        if (preferences != null) preferences.registerOnSharedPreferenceChangeListener(prefListener);
    }
}
