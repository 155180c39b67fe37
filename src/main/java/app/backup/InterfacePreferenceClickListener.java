package app.backup;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;
import br.com.telbetix.leitor_manga.FirstSetupActivity;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;

/** Interface settings: 0 the storage mode, 1 the first-run setup again, 2 backup and restore. */
public final class InterfacePreferenceClickListener implements Preference.OnPreferenceClickListener {

    public final Fragment fragment;
    public final int kind;

    public InterfacePreferenceClickListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Class<?> screen = kind == 0 ? PermissionManagerActivity.class : kind == 1 ? FirstSetupActivity.class : BackupRestoreActivity.class;
        fragment.startActivity(new Intent(fragment.requireContext(), screen));
        return true;
    }
}
