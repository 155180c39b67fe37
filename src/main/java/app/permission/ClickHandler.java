/*
 * Handles the two buttons of the folder-permission screen, branching on the type code fixed at
 * construction. Type 0, which the fragment gives its close button, removes the fragment and
 * finishes the activity with its exit transition. Any other type builds an open-document-tree
 * request and, on API 26 and later, points it at the tree URI of the folder's library root. It
 * then launches the request through the current ActionHost's launcher, tagging it with a
 * FragmentHolder that carries the fragment. If no tree URI can be derived, a confirmation snackbar
 * is shown in the fragment's container and the picker is not launched.
 */
package app.permission;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;


import br.com.telbetix.kuro_reader_pro.R;

import app.helpers.FileUriHelper;
import app.helpers.SnackbarStyle;

import base.ActionHost;
import app.ui.common.ConfirmationSnackbar;
import app.ui.common.SnackbarActionListener;
import app.ui.util.ActivityTracker;
import app.ui.util.FragmentHolder;

import app.util.ViewHelpers;

public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final FolderPermissionFragment fragment;

    public ClickHandler(FolderPermissionFragment folderPermissionFragment, int type) {
        this.type = type;
        this.fragment = folderPermissionFragment;
    }

    @Override
    public final void onClick(View view) {
        int direction = this.type;
        FolderPermissionFragment folderPermissionFragment = this.fragment;
        switch (direction) {
            case 0:
                // The parent manager is used because it is the one that added this fragment, so
                // only it can remove it.
                FragmentManager fragmentManager = folderPermissionFragment.getParentFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(folderPermissionFragment);
                transaction.commit();
                folderPermissionFragment.getActivity().finishAfterTransition();
                return;
            default:
                // setFlags replaces any flags already on the intent rather than adding to them.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                intent.setFlags(3);
                intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                // The initial-URI extra is only honored by the document picker from API 26, so
                // older devices open the picker at its default location.
                if (Build.VERSION.SDK_INT >= 26) {
                    String rootFolder = folderPermissionFragment.getRootFolder();
                    // Prefers the library root that contains the folder, so the picker opens at
                    // the root the user is asked to grant rather than at a subfolder.
                    String treeUri = FileUriHelper.getTreeUri(rootFolder == null ? folderPermissionFragment.folder : rootFolder);
                    if (treeUri == null) {
                        ViewGroup viewGroup = folderPermissionFragment.container;
                        SnackbarStyle style = ConfirmationSnackbar.STYLE;
                        View inflate = ViewHelpers.inflate(viewGroup, R.layout.simple_snackbar_confirmation, null, false);
                        ConfirmationSnackbar snackbar = new ConfirmationSnackbar(viewGroup, inflate);
                        // The snackbar's action button gets a listener of type 0 that holds the
                        // snackbar, so it acts on this snackbar instance.
                        inflate.findViewById(R.id.snackbar_action).setOnClickListener(new SnackbarActionListener(snackbar, 0));
                        snackbar.setMessage(R.string.cloud_error_storage_device);
                        snackbar.show();
                        return;
                    }
                    intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse(treeUri));
                }
                ((ActionHost) ActivityTracker.getInstance().getCurrentActivity()).launcher.launch(intent, new FragmentHolder(14, folderPermissionFragment));
                return;
        }
    }
}
