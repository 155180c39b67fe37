/*
 * Drives the automatic fullscreen setting through a switch preference whose key is forced to
 * auto_fullscreen and which opens FullscreenTimeoutDialog when clicked. The dialog receives that
 * key through its arguments. It shows a switch bound to the key and a slider for the delay stored
 * under fullscreen_timeout, both read from the default SharedPreferences. While attached, the
 * preference also listens for changes to its SharedPreferences through prefListener.
 */
package br.com.telbetix.leitor_manga.views.preferences;

import app.ui.util.PreferenceChangeListener;
import app.ui.util.StorageVolumeUtils;
import app.comic.editor.ClickHandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.RangeSlider;

import app.base.BaseDialogFragment;

import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.PreferenceManager;

import app.widget.LabelClickListener;
import slider.SliderLabelFormatter;
import app.widget.SliderChangeListener;
import app.widget.SwitchChangeListener;

public class FullscreenPreference extends SwitchAdvancedPreference implements OnPreferenceClickListener {

    public String prefKey;

    public FullscreenPreference(@NonNull Context context) {
        super(context, null);

        setKey("auto_fullscreen");
        setPersistent(true);
        setIconSpaceReserved(false);
        setTitle(R.string.set_auto_fullscreen);
        setOnPreferenceClickListener(this);
    }

    public FullscreenPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setKey("auto_fullscreen");
        setPersistent(true);
        setIconSpaceReserved(false);
        setTitle(R.string.set_auto_fullscreen);
        setOnPreferenceClickListener(this);
    }

    /**
     * Held in a field because SharedPreferences keeps only weak references to registered
     * listeners, so a listener referenced nowhere else could be collected and stop firing.
     */
    public final PreferenceChangeListener prefListener = new PreferenceChangeListener(1, this);

    @Override
    public final void setKey(String key) {
        // The argument is ignored: both super and prefKey always get auto_fullscreen, so the
        // dialog always edits that entry.
        super.setKey("auto_fullscreen");
        prefKey = "auto_fullscreen";
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String key = this.prefKey;
        FullscreenTimeoutDialog dialog = new FullscreenTimeoutDialog();
        dialog.setStyle(2, R.style.CurrentTheme_DesignDialog);
        Bundle args = new Bundle();
        args.putString("key", key);
        dialog.setArguments(args);
        // The context must be a FragmentActivity for this cast to reach its fragment manager, and
        // any other context throws ClassCastException. Returning true marks the click as handled.
        dialog.show(
            ((FragmentActivity) getContext()).getSupportFragmentManager(),
                null
        );
        return true;
    }

    @Override
    public final void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        SharedPreferences sharedPrefs = preferenceManager.getSharedPreferences();
        // getSharedPreferences returns null when the manager stores values through a data store,
        // and registration is skipped in that case.
        if (sharedPrefs != null) {
            sharedPrefs.registerOnSharedPreferenceChangeListener(prefListener);
        }
    }

    public static class FullscreenTimeoutDialog extends BaseDialogFragment {

        public String prefKey;

        @Override
        public final void onCreateContentView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
            inflater.inflate(R.layout.preference_fullscreen, container, true);
        }

        @Override
        public final void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The key comes from the arguments bundle, which survives the fragment being
            // recreated, unlike a field set by the caller.
            Bundle args = getArguments();
            if (args != null) {
                prefKey = args.getString("key");
            }
        }

        @Override
        public final boolean hasDialogTitle() {
            return false;
        }

        @Override
        public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Context context = view.getContext();

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            MaterialSwitch heightSwitch = view.findViewById(R.id.switchWidget);
            // The switch and the slider start from the same boolean, so the slider is enabled only
            // if auto fullscreen is on when the dialog opens.
            heightSwitch.setChecked(sharedPreferences.getBoolean(prefKey, false));

            heightSwitch.setOnCheckedChangeListener(new SwitchChangeListener(this, sharedPreferences, view));

            LinearLayout switchLabel = view.findViewById(R.id.label_for_switch);
            switchLabel.setOnClickListener(new LabelClickListener(heightSwitch, 0));

            view.findViewById(R.id.dialog_ok).setOnClickListener(new ClickHandler(9, this));

            RangeSlider slider = view.findViewById(R.id.slider);
            slider.setEnabled(sharedPreferences.getBoolean(prefKey, false));
            slider.setValueFrom(0);
            slider.setValueTo(20);
            // The stored delay defaults to 2 seconds and is bounded to the slider's 0 to 20 range
            // before setValues, which needs values inside that range.
            int seconds = StorageVolumeUtils.clamp(sharedPreferences.getInt("fullscreen_timeout", 2), 0, 20);
            slider.setValues((float) seconds);

            TextView timerView = view.findViewById(R.id.time_interval);
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.set_auto_fullscreen_timeout)).append(" ");

            // Builds the label as the timeout caption, a space, and then either the no-delay text
            // for 0 or the plural seconds text. For example, 5 selects the quantity form for 5 and
            // fills in 5.
            if (seconds == 0) {
                sb.append(getString(R.string.set_auto_fullscreen_no_delay));
            } else {
                sb.append(getResources().getQuantityString(R.plurals.seconds_count, seconds, seconds));
            }
            timerView.setText(sb.toString());

            slider.setLabelFormatter(new SliderLabelFormatter());

            slider.addOnChangeListener(new SliderChangeListener(this, timerView, sharedPreferences));

        }
    }
}
