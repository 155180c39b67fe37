package app.widget;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.android.material.slider.RangeSlider;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.views.preferences.FullscreenPreference;

/** The delay slider of the fullscreen dialog: the delay is saved and shown in words. */
public final class SliderChangeListener implements RangeSlider.OnChangeListener {

    public final FullscreenPreference.FullscreenTimeoutDialog dialog;
    public final TextView timerView;
    public final SharedPreferences preferences;

    public SliderChangeListener(FullscreenPreference.FullscreenTimeoutDialog dialog, TextView timerView, SharedPreferences preferences) {
        this.dialog = dialog;
        this.timerView = timerView;
        this.preferences = preferences;
    }

    @Override
    public void onValueChange(RangeSlider slider, float value, boolean fromUser) {
        int seconds = Math.round(value);
        preferences.edit().putInt("fullscreen_timeout", seconds).apply();
        String delay = seconds == 0 ? dialog.getString(R.string.set_auto_fullscreen_no_delay)
                : dialog.getResources().getQuantityString(R.plurals.seconds_count, seconds, seconds);
        timerView.setText(dialog.getString(R.string.set_auto_fullscreen_timeout) + " " + delay);
    }
}
