package br.com.telbetix.leitor_manga.views.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.slider.Slider;

import app.comic.editor.ClickHandler;

import br.com.telbetix.kuro_reader_pro.R;

/** A switch with a slider under it; the slider can be moved only while the switch is on. */
public class PreferenceRangeSwitch extends SwitchPreferenceCompat {

    public CompoundButton toggle;
    public Slider slider;
    public boolean rangeEnabled;
    public boolean sliderReady;

    public PreferenceRangeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_range_switch);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        toggle = (CompoundButton) holder.findViewById(androidx.preference.R.id.switchWidget);
        slider = (Slider) holder.findViewById(R.id.slider);
        rangeEnabled = isChecked();
        sliderReady = slider != null;
        if (slider != null) slider.setEnabled(rangeEnabled);
        holder.itemView.setOnClickListener(new ClickHandler(10, this));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        rangeEnabled = checked;
    }
}
