package app.preference;

import android.view.KeyEvent;
import android.view.View;

import br.com.telbetix.leitor_manga.views.preferences.AdvancedSeekBarPreference;

/** Arrow keys on an AdvancedSeekBarPreference row move its seek bar, when it can be adjusted. */
public final class SeekBarKeyListener implements View.OnKeyListener {

    public final AdvancedSeekBarPreference preference;
    public final int kind;

    public SeekBarKeyListener(AdvancedSeekBarPreference preference, int kind) {
        this.preference = preference;
        this.kind = kind;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || preference.seekBar == null) return false;
        if (!preference.adjustable && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) return false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) return false;
        return preference.seekBar.onKeyDown(keyCode, event);
    }
}
