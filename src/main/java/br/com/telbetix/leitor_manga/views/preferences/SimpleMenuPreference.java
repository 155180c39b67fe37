package br.com.telbetix.leitor_manga.views.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * A list preference whose choices can be shown as samples of what each gives (entrySamples, in
 * the order of the entries) when showSamples is set.
 */
public class SimpleMenuPreference extends ListPreference {

    public CharSequence[] entrySamples;
    public boolean showSamples;

    public SimpleMenuPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence[] getEntries() {
        return showSamples && entrySamples != null ? entrySamples : super.getEntries();
    }

    @Override
    public CharSequence getSummary() {
        int index = findIndexOfValue(getValue());
        return showSamples && entrySamples != null && index >= 0 && index < entrySamples.length ? entrySamples[index] : super.getSummary();
    }
}
