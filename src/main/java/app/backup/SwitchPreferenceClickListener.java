package app.backup;

import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import br.com.telbetix.kuro_reader_pro.R;

/**
 * 0 the app lock: it stays off where the device has no lock to ask for. 1 the screenshot lock:
 * the screen is drawn again so the change applies to it.
 */
public final class SwitchPreferenceClickListener implements Preference.OnPreferenceClickListener {

    public final Fragment fragment;
    public final SwitchPreferenceCompat preference;
    public final int kind;

    public SwitchPreferenceClickListener(Fragment fragment, SwitchPreferenceCompat preference, int kind) {
        this.fragment = fragment;
        this.preference = preference;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference clicked) {
        if (kind == 0) {
            int status = BiometricManager.from(fragment.requireContext()).canAuthenticate(
                    BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
            if (preference.isChecked() && status != BiometricManager.BIOMETRIC_SUCCESS) {
                preference.setChecked(false);
                Toast.makeText(fragment.requireContext(), R.string.authenticate_app_unavailable, Toast.LENGTH_LONG).show();
            }
        } else {
            fragment.requireActivity().recreate();
        }
        return true;
    }
}
