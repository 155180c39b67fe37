package br.com.telbetix.leitor_manga.views.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import br.com.telbetix.kuro_reader_pro.R;

import app.launcher.PreferenceLauncher;

/**
 * Preference that only sets m to a PreferenceLauncher built with argument 2.
 */
public class LibraryFolderPreference extends Preference {

    public LibraryFolderPreference(@NonNull Context context) {
        this(context, null);
    }

    public LibraryFolderPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.preferenceStyle);
    }

    public LibraryFolderPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The style attribute is passed as the style resource as well.
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public LibraryFolderPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOnPreferenceClickListener(new PreferenceLauncher(context, 2));
    }

}
