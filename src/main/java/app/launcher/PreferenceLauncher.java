package app.launcher;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import app.dialog.BlacklistFragment;
import app.dialog.FolderManagerDialog;

/** A settings row that opens its dialog: 1 the comics kept out of the library, 2 the library folders. */
public final class PreferenceLauncher implements Preference.OnPreferenceClickListener {

    public final Context context;
    public final int kind;

    public PreferenceLauncher(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        FragmentActivity activity = (FragmentActivity) preference.getContext();
        if (kind == 1) {
            new BlacklistFragment().show(activity.getSupportFragmentManager(), "blacklist");
        } else {
            new FolderManagerDialog().show(activity.getSupportFragmentManager(), "folder_manager");
        }
        return true;
    }
}
