package br.com.telbetix.leitor_manga.views.widget;

import androidx.fragment.app.DialogFragment;

import loader.Listener;
import source.FolderEntry;

/** Hands the folder picked in a FolderSelectorView's dialog to the view, and closes the dialog. */
public final class FolderDialogCallback implements Listener {

    public final FolderSelectorView owner;
    public DialogFragment dialog;

    public FolderDialogCallback(FolderSelectorView owner) {
        this.owner = owner;
    }

    @Override
    public void addFolder(FolderEntry folder) {
        owner.setFolder(folder.path);
        onCancel();
    }

    @Override
    public void onCancel() {
        for (androidx.fragment.app.Fragment fragment : FolderSelectorView.findActivity(owner.getContext()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FolderSelectorView.FolderDialog) ((DialogFragment) fragment).dismiss();
        }
    }
}
