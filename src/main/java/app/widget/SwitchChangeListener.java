package app.widget;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.views.preferences.FullscreenPreference;

/** The switch of the fullscreen dialog: its setting is saved, and the delay slider follows it. */
public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final FullscreenPreference.FullscreenTimeoutDialog dialog;
    public final SharedPreferences preferences;
    public final View root;

    public SwitchChangeListener(FullscreenPreference.FullscreenTimeoutDialog dialog, SharedPreferences preferences, View root) {
        this.dialog = dialog;
        this.preferences = preferences;
        this.root = root;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        preferences.edit().putBoolean(dialog.prefKey, checked).apply();
        root.findViewById(R.id.slider).setEnabled(checked);
    }
}
