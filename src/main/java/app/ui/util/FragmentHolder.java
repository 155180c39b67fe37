package app.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

import app.comic.editor.BasicDataFragment;
import app.dialog.DialogListener;
import app.dialog.LanguageSelectionListener;
import app.permission.FolderPermissionFragment;
import app.reader5.ComicPagerFragment;
import app.ui.actions.ViewerSettingsAction;

import br.com.telbetix.leitor_manga.fragment.GoogleDriveSyncFragment;

/**
 * A listener that a screen hands to a dialog or a launch, chosen by kind; target is the screen:
 * 1: the language picked for a comic (target the editor's PublishFragment);
 * 8: the library sync preference (target the settings page), which opens the Drive sync screen;
 * 14: the folder granted by the system folder picker (target the FolderPermissionFragment);
 * 16: comics deleted from their info screen (target the FragmentManager), which leaves the screen;
 * 20: a chapter picked from the table of contents (target the ViewerSettingsAction);
 * 21: the same, opened from the reader's chapter button (target the ComicPagerFragment).
 */
public final class FragmentHolder implements LanguageSelectionListener, Preference.OnPreferenceClickListener,
        ActivityResultCallback<ActivityResult>, DialogListener {

    public final int kind;
    public final Object target;

    public FragmentHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLanguageSelected(int position, String language) {
        BasicDataFragment.PublishFragment fragment = (BasicDataFragment.PublishFragment) target;
        fragment.metadata.languageIso = language;
        fragment.bindPublishFields();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Fragment fragment = (Fragment) target;
        GoogleDriveSyncFragment.show(fragment.requireActivity());
        return true;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        FolderPermissionFragment fragment = (FolderPermissionFragment) target;
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri tree = data.getData();
        fragment.requireContext().getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.onAccessGranted();
    }

    @Override
    public void onDialogConfirmed() {
        ((FragmentManager) target).popBackStack();
    }

    @Override
    public void onDialogClosed() {
    }

    @Override
    public void onDismiss() {
    }

    /** Kinds 20, 21: a chapter starting at page (counted from 1) was picked. */
    public void onSelected(int page) {
        ComicPagerFragment reader = kind == 21 ? (ComicPagerFragment) target : ((ViewerSettingsAction) target).viewer;
        reader.goToPage(page, true, true);
    }
}
