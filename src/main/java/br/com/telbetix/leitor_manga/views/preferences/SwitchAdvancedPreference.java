package br.com.telbetix.leitor_manga.views.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import app.comic.editor.ClickHandler;

/** A switch preference whose switch (switchView) can also be reached from code once bound. */
public class SwitchAdvancedPreference extends SwitchPreferenceCompat {

    public CompoundButton switchView;

    public SwitchAdvancedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        switchView = (CompoundButton) holder.findViewById(androidx.preference.R.id.switchWidget);
        if (switchView != null && getOnPreferenceClickListener() == null) {
            holder.itemView.setOnClickListener(new ClickHandler(11, this));
        }
    }
}
