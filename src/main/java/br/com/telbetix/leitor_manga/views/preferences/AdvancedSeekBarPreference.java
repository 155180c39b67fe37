/*
 * Provides an integer preference shown as a SeekBar over a configurable range, with an optional
 * text readout. The bar always runs from 0 to maxValue minus minValue, so values are shifted by
 * minValue on the way into the bar in onBindViewHolder and back out in applySeekBarProgress.
 * setProgressValue clamps, stores and persists a new value. It is fed by onSetInitialValue with
 * the persisted value and by applySeekBarProgress with values read from the bar.
 */
package br.com.telbetix.leitor_manga.views.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.AbsSavedState;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import br.com.telbetix.kuro_reader_pro.R;

import app.reader.adapter.SeekBarListener;

import app.preference.AdvancedSeekBarAttrs;
import androidx.preference.PreferenceViewHolder;
import app.preference.SeekBarKeyListener;

import app.widget.AdvancedSeekBarState;

public class AdvancedSeekBarPreference extends Preference {
    public int minValue, maxValue, keyIncrement;
    public final boolean adjustable;
    public final boolean showValue;
    public final boolean trackingEnabled;

    public TextView valueView;
    public SeekBar seekBar;
    public boolean tracking;

    public int currentValue;
    public final SeekBarListener seekBarListener = new SeekBarListener(2, this);
    public final SeekBarKeyListener keyListener = new SeekBarKeyListener(this, 1);

    public AdvancedSeekBarPreference(@NonNull Context context) {
        this(context, null);
    }

    public AdvancedSeekBarPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarPreferenceStyle);
    }

    public AdvancedSeekBarPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AdvancedSeekBarPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray array = context.obtainStyledAttributes(attrs, AdvancedSeekBarAttrs.attrs, defStyleAttr, defStyleRes);

        // A maximum below the minimum is raised to it; for example, min 10 and max 5 give a range
        // of 10 to 10.
        minValue = array.getInt(3, 0);
        int tempMax = array.getInt(1, 100);
        if (tempMax < minValue) tempMax = minValue;
        if (tempMax != maxValue) {
            maxValue = tempMax;
            notifyChanged();
        }

        // keyIncrement starts at 0, so a zero attribute leaves it at 0 and onBindViewHolder later
        // adopts the bar's own step. Any other step is made positive and capped at the range; for
        // example, -30 with a range of 0 to 20 becomes 20.
        int tempIncrement = array.getInt(4, 0);
        if (tempIncrement != keyIncrement) {
            keyIncrement = Math.min(maxValue - minValue, Math.abs(tempIncrement));
            notifyChanged();
        }
        adjustable = array.getBoolean(2, true);
        showValue = array.getBoolean(5, false);
        trackingEnabled = array.getBoolean(6, false);

        array.recycle();
    }

    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    public final void onSetInitialValue(@Nullable Object defaultValue) {
        // getPersistedInt returns the stored value when one exists and the default otherwise, and
        // a null default becomes 0. Because currentValue starts at 0, a result that is still 0
        // after clamping is neither persisted nor announced.
        setProgressValue(getPersistedInt(defaultValue == null ? Integer.valueOf(0) : (Integer) defaultValue)
                , true);
    }

    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setOnKeyListener(keyListener);

        seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        valueView = (TextView) holder.findViewById(R.id.seekbar_value);

        // With the readout hidden, the field is cleared so that setProgressValue stops writing
        // text to a view that is not shown.
        if (showValue) {
            valueView.setVisibility(View.VISIBLE);
        } else {
            valueView.setVisibility(View.GONE);
            valueView = null;
        }
        if (seekBar == null) {
            Log.e("SeekBarPreference", "SeekBar view is null in onBindViewHolder.");
            return;
        }
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        // The bar works in offsets from minValue: with min 10, max 50 and value 30, it gets a
        // maximum of 40 and progress 20.
        seekBar.setMax(maxValue - minValue);
        if (keyIncrement != 0) seekBar.setKeyProgressIncrement(keyIncrement);
        else keyIncrement = seekBar.getKeyProgressIncrement();

        seekBar.setProgress(currentValue - minValue);

        int seekBarValue = currentValue;
        if (valueView != null) {
            valueView.setText(String.valueOf(seekBarValue));
        }
        seekBar.setEnabled(isEnabled());
    }

    public final void applySeekBarProgress(SeekBar seekBar) {
        // Reverses the offset used when binding, so progress 20 with min 10 gives 30. Listeners
        // are told first, then the value is stored without notifyChanged, so the view is not
        // rebound for a value the bar already shows.
        int newValue = minValue + seekBar.getProgress();
        if (newValue != currentValue) {
            callChangeListener(newValue);
            setProgressValue(newValue, false);
        }
    }

    public final void setProgressValue(int value, boolean notifyChanged) {
        // Out-of-range input is pinned to the bounds; for example, 150 with a range of 0 to 100
        // becomes 100. An unchanged value skips the readout update, the write to storage and any
        // notification.
        if (value < minValue) value = minValue;
        if (value > maxValue) value = maxValue;
        if (value != currentValue) {
            currentValue = value;
            if (valueView != null) {
                valueView.setText(String.valueOf(value));
            }
            persistInt(value);
            if (notifyChanged) notifyChanged();
        }
    }
    @Override
    public final Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        final Parcelable emptyState = AbsSavedState.EMPTY_STATE;

        // A persistent preference already has its value in storage through setProgressValue, so
        // nothing further is saved here.
        if (isPersistent()) {
            return emptyState;
        }

        final AdvancedSeekBarState state = new AdvancedSeekBarState();
        state.currentValue = currentValue;
        state.minValue = minValue;
        state.maxValue = maxValue;

        return state;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (!state.getClass().equals(AdvancedSeekBarState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        AdvancedSeekBarState myState = (AdvancedSeekBarState) state;
        super.onRestoreInstanceState(myState.getSuperState());

        // Fields are restored directly, without clamping or persisting, and notifyChanged asks for
        // a rebind so the bar picks up the restored values.
        currentValue = myState.currentValue;
        minValue = myState.minValue;
        maxValue = myState.maxValue;
        notifyChanged();
    }
}
