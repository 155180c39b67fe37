package app.backup;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;
import br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity;

/** Reader settings: 0 opens the control bar setup, 1 the tap and long-tap actions. */
public final class ReaderPreferenceClickListener implements Preference.OnPreferenceClickListener {

    public final Fragment fragment;
    public final int kind;

    public ReaderPreferenceClickListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Class<?> screen = kind == 0 ? SplitViewerSetupActivity.class : CustomizeReaderActionsActivity.class;
        fragment.startActivity(new Intent(fragment.requireContext(), screen));
        return true;
    }
}
