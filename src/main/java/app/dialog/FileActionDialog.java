/*
 * Confirmation dialog for deleting files (action 1), deleting a folder (action 0) or renaming a
 * file (action 2). newInstance packs the paths and the action into the arguments, and onCreate
 * reads them back, with the arguments taking precedence over the saved state. onViewCreated sets
 * the title, the label and the accept button for the chosen action, and gives each button a
 * RenameClickListener whose mode tells the actions apart. startDeletion locks the dialog, shows
 * progress and starts a DeleteTask; runOnUi posts progress work to the UI thread. findDocumentFile
 * maps a path onto a granted tree URI, or launches a permission screen with request code 1021,
 * whose result clears permissionRequested.
 */
package app.dialog;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;

import app.base.BaseDialogFragment;
import model.Comic;
import app.ui.util.ActivityTracker;

import java.util.ArrayList;
import java.util.List;
import app.reader2.ComicHolder;

public class FileActionDialog extends BaseDialogFragment {

    /**
     * Holds Comic items, which onViewCreated casts to read names and the directory flag; it starts
     * empty.
     */
    public ArrayList filePaths = new ArrayList();
    /**
     * 1 deletes files, 0 deletes a folder and 2 renames; any other value gets only the cancel
     * button wired.
     */
    public int action = 1;
    public LinearProgressIndicator progressIndicator;
    public TextInputLayout renameInput;
    public View rootView;
    /**
     * Set by findDocumentFile when the permission screen is launched and cleared in
     * onActivityResult; volatile makes a write on one thread visible to reads on another.
     */
    public volatile boolean permissionRequested = false;

    /**
     * Both values go into the arguments, so they are restored when the fragment is recreated.
     */
    public static FileActionDialog newInstance(ArrayList path, int action) {
        FileActionDialog dialog = new FileActionDialog();
        dialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
        Bundle b = new Bundle();
        b.putInt("action", action);
        b.putParcelableArrayList("filepath", path);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read first and the arguments second, so when both hold a list the
        // arguments' list is the one kept.
        if (savedInstanceState != null && (ArrayList)savedInstanceState.getParcelableArrayList("filepath") != null) {
            filePaths = savedInstanceState.getParcelableArrayList("filepath");
        }
        if (getArguments() != null && (ArrayList)getArguments().getParcelableArrayList("filepath") != null) {
            filePaths = getArguments().getParcelableArrayList("filepath");
        }
        // Bundle.getInt returns 0 for a missing key, so the -1 checks skip only an explicit -1; a
        // missing key yields 0, the folder-delete action.
        if (savedInstanceState != null && savedInstanceState.getInt("action") != -1) {
            action = savedInstanceState.getInt("action");
        }
        if (getArguments() != null && getArguments().getInt("action") != -1) {
            action = getArguments().getInt("action");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the paths are written here; on recreation the action is taken from the arguments.
        if (filePaths != null) {
            outState.putParcelableArrayList("filepath", filePaths);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final boolean isFullScreen() {
        return false;
    }

    @Override
    public final void onBuildContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.alert_dialog_file_action, container, true);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        renameInput = rootView.findViewById(R.id.file_rename_edit);

        // Cancel uses mode 0. Accept uses mode 1 for file delete, 2 for folder delete and 3 for
        // rename, as set in the branches below.
        rootView.findViewById(R.id.btn_cancel_dialog).setOnClickListener(new RenameClickListener(this, 0));
        MaterialButton acceptButton = rootView.findViewById(R.id.btn_accept_dialog);
        progressIndicator = rootView.findViewById(R.id.deletion_progress);
        // The title uses the singular string for one path and the multiple form for any other
        // count.
        if (action == 1) { // file delete
            ((TextView)rootView.findViewById(R.id.action_title)).setText(filePaths.size() == 1 ? R.string.file_popup_delete_file : R.string.file_popup_delete_file_multiple);

            // Both delete branches give the accept button the same alert colour on its icon, text
            // and stroke.
            acceptButton.setOnClickListener(new RenameClickListener(this, 1));
            acceptButton.setIconTint(ColorStateList.valueOf(getResources().getColor(R.color.alert_box_accent)));
            acceptButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.alert_box_accent)));
            acceptButton.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.alert_box_accent)));

            ((TextView)rootView.findViewById(R.id.file_name)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_file_outline, 0,0, 0);
            // One item shows its name; otherwise the plural count string is used, so 3 items pass
            // 3 as both the quantity and the format argument.
            if (filePaths.size() == 1) {
                ((TextView)rootView.findViewById(R.id.file_name)).setText(((Comic)filePaths.get(0)).name);
            } else {
                ((TextView)rootView.findViewById(R.id.file_name)).setText(getResources().getQuantityString(R.plurals.file_count, filePaths.size(), filePaths.size()));
            }
        } else if (action == 0) { // folder delete
            ((TextView)rootView.findViewById(R.id.action_title)).setText(R.string.file_popup_delete_folder);

            // Unlike the file branch, no file icon is added to the label here.
            acceptButton.setOnClickListener(new RenameClickListener(this, 2));
            acceptButton.setIconTint(ColorStateList.valueOf(getResources().getColor(R.color.alert_box_accent)));
            acceptButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.alert_box_accent)));
            acceptButton.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.alert_box_accent)));

            if (filePaths.size() == 1) {
                ((TextView)rootView.findViewById(R.id.file_name)).setText(((Comic)filePaths.get(0)).name);
            } else {
                ((TextView)rootView.findViewById(R.id.file_name)).setText(getResources().getQuantityString(R.plurals.file_count, filePaths.size(), filePaths.size()));
            }
        } else if (action == 2) { // rename file
            ((TextView)rootView.findViewById(R.id.action_title)).setText(R.string.file_popup_rename);
            // Renaming acts only on the first path; any extra paths are ignored.
            acceptButton.setOnClickListener(new RenameClickListener(this, 3));
            acceptButton.setText(R.string.file_popup_rename);
            acceptButton.setIconResource(R.drawable.ic_pencil_outline);
            // The delete warning is hidden, and the input is shown, filled with the current name
            // and focused so it can be edited at once.
            rootView.findViewById(R.id.deletion_alert).setVisibility(View.GONE);
            renameInput.setVisibility(View.VISIBLE);
            renameInput.getEditText().setText(((Comic)filePaths.get(0)).name);
            renameInput.getEditText().requestFocus();
            ((TextView)rootView.findViewById(R.id.file_name)).setText(((Comic)filePaths.get(0)).name);

            ((TextView)rootView.findViewById(R.id.running_action_title)).setText(R.string.file_popup_renaming);

            // The file icon is added only for non-directories, so a folder label keeps the
            // layout's own look.
            if (!((Comic)filePaths.get(0)).isDirectory) {
                ((TextView) rootView.findViewById(R.id.file_name)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_file_outline, 0, 0, 0);
            }
        }
    }

    /**
     * getActivity() returns null once the fragment is detached; the resulting exception is caught
     * and printed instead of being thrown to the caller.
     */
    public final void runOnUi(int mode) {
        try {
            getActivity().runOnUiThread(new DialogProgressRunnable(mode, 14, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startDeletion() {
        // Back presses and outside taps can no longer close the dialog while the deletion runs.
        setCancelable(false);
        // The buttons give way to the progress layout, so the actions cannot be triggered twice.
        rootView.findViewById(R.id.running_action_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.dialog_buttons).setVisibility(View.GONE);

        ((LinearProgressIndicator)rootView.findViewById(R.id.deletion_progress)).setMax(filePaths.size());

        // The progress maximum equals the number of paths, so 5 items give a maximum of 5; it is
        // set before the task starts.
        new DeleteTask(this, 0).start();
    }

    /**
     * Falls back to the tracker's current activity when the fragment is detached. It returns the
     * first FileManagerFlexFragment among the activity's fragments, or null when the activity is
     * not a FlexMainActivity or holds no such fragment.
     */
    public final FileManagerFlexFragment findFileManagerFragment() {
        FragmentActivity activity;
        if (getActivity() != null) {
            activity = getActivity();
        } else {
            activity = (FragmentActivity) ActivityTracker.getInstance().getCurrentActivity();
        }
        if (activity instanceof FlexMainActivity) {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FileManagerFlexFragment) {
                    return (FileManagerFlexFragment) fragment;
                }
            }
        }

        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1021 is the request code sent from findDocumentFile. Either result clears the pending
        // flag. Other request codes are ignored.
        if (requestCode == 1021) { // permission request started in findDocumentFile
            if (resultCode == Activity.RESULT_OK) {
                permissionRequested = false;
                return;
            } else { // user cancelled: the worker stops waiting, and the dialog closes
                permissionRequested = false;
                widgets.MessageToast.show(getContext(), R.drawable.ic_save_warning, getString(R.string.permission_write_error), null);
                dismiss();
                return;
            }
        }
    }

    // Resolves the document for a path under a granted tree URI, creating missing folders and the file.
    public static ComicHolder findDocumentFile(FileActionDialog self, String filePath, Context context) {
        // A null URI means no tree is granted for this path; the method then returns null at once,
        // and the outcome arrives later in onActivityResult.
        Uri rootVolumeUri = KuroReaderApp.getInstance().preferences.getUriForPath(self.getContext(), filePath);
        if (rootVolumeUri == null) {
            self.permissionRequested = true;
            Intent i = new Intent(self.getContext(), PermissionManagerActivity.class);
            i.putExtra("path", filePath);
            self.startActivityForResult(i, 1021, null);
            return null;
        } else {
            ComicHolder root = ComicHolder.fromTreeUri(context, rootVolumeUri);
            // String.replace removes every occurrence of the root folder, so with root "/root" the
            // path "/root/Comics/a.cbz" becomes "/Comics/a.cbz", and the slash is stripped below
            // to give "Comics/a.cbz".
            String relativePath = filePath.replace(KuroReaderApp.getInstance().preferences.getRootFolder(filePath), "");
            if (relativePath.startsWith("/")) {
                relativePath = relativePath.substring(1);
            }
            if (relativePath.contains("/")) {
                String[] folderTree = relativePath.split("/");
                for (int x = 0; x < folderTree.length; x++) {
                    ComicHolder next = root.findChild(folderTree[x]);
                    if (next == null) {
                        if (x == folderTree.length - 1) {
                            root = root.createFile("*/*", folderTree[x]);
                        } else {
                            root = root.createDirectory(folderTree[x]);
                        }
                    } else {
                        root = next;
                    }
                }
                // Returns the holder reached for the last segment, whether it was found or
                // created.
                return root;
            } else {
                // With no slash the file sits directly under the tree root. It is looked up first,
                // and created only when missing.
                ComicHolder existing = root.findChild(relativePath);
                return existing != null ? existing : root.createFile("*/*", relativePath);
            }
        }
    }
}
