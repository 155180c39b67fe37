package app.reader.adapter;

import android.widget.SeekBar;

import br.com.telbetix.leitor_manga.views.preferences.AdvancedSeekBarPreference;

/** The seek bar of an AdvancedSeekBarPreference (kind 2): its value is kept as it moves. */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final int kind;
    public final AdvancedSeekBarPreference preference;

    public SeekBarListener(int kind, AdvancedSeekBarPreference preference) {
        this.kind = kind;
        this.preference = preference;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && (preference.trackingEnabled || !preference.tracking)) {
            preference.applySeekBarProgress(seekBar);
        } else if (preference.valueView != null) {
            preference.valueView.setText(String.valueOf(progress + preference.minValue));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        preference.tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        preference.tracking = false;
        if (seekBar.getProgress() + preference.minValue != preference.currentValue) {
            preference.applySeekBarProgress(seekBar);
        }
    }
}
