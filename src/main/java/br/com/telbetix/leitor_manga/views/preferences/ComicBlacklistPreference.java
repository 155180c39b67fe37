/*
 * Defines a preference whose only behaviour is its click handling. The shorter constructors chain
 * down to the four-argument one, defaulting to the preferenceStyle attribute and no style
 * resource, and that constructor registers a PreferenceLauncher as the click listener.
 */
package br.com.telbetix.leitor_manga.views.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import br.com.telbetix.kuro_reader_pro.R;

import app.launcher.PreferenceLauncher;

public class ComicBlacklistPreference extends Preference {

    public ComicBlacklistPreference(@NonNull Context context) {
        this(context, null);
    }

    public ComicBlacklistPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.preferenceStyle);
    }

    public ComicBlacklistPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // No default style resource: the style attribute alone gives the style.
        this(context, attrs, defStyleAttr, 0);
    }

    public ComicBlacklistPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The launcher is built with code 1, while LibraryFolderPreference uses the same launcher
        // class with code 2.
        setOnPreferenceClickListener(new PreferenceLauncher(context, 1));
    }
}
