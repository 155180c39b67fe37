/*
 * Shows a screen asking the user to grant storage-access-framework access to a folder. The folder,
 * the write flag and the library flag come from the arguments on first creation and from saved
 * state after recreation. Once the view exists, the displayed path is narrowed to the library root
 * that contains the folder, and its matching storage label is swapped for a bold device path. Both
 * buttons get a ClickHandler that reads this fragment's container, folder and getRootFolder.
 * onAccessGranted reports RESULT_OK to the hosting activity and finishes it.
 */
package app.permission;

import androidx.fragment.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;


import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import com.google.android.material.button.MaterialButton;

import app.ui.util.StorageDeviceInfo;
import app.ui.util.StorageVolumeUtils;

import app.storage.LoadingHolder;

import java.util.Iterator;

import app.library.LibraryFolder;

public class FolderPermissionFragment extends Fragment {
    /**
     * Set to the root view in onViewCreated; ClickHandler shows its error snackbar inside it, so
     * it is null before the view exists.
     */
    public ViewGroup container;
    public CircleButton closeButton;
    public String folder;
    public TextView folderTextView;
    public Context context;
    public boolean needsWrite = false;
    public boolean fromLibrary = true;

    public FolderPermissionFragment() {
    }

    /**
     * needsWrite is always stored as false here; only saved state can carry another value.
     */
    public static FolderPermissionFragment newInstance(String folder, boolean fromLibrary) {
        FolderPermissionFragment fragment = new FolderPermissionFragment();
        Bundle args = new Bundle();
        args.putString("folder", folder);
        args.putBoolean("needsWrite", false);
        args.putBoolean("fromLibrary", fromLibrary);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments. onSaveInstanceState writes nothing when folder is null,
        // so a recreated fragment then reads folder null and both flags false, which overrides the
        // field default of true for fromLibrary.
        if (savedInstanceState != null) {
            folder = savedInstanceState.getString("folder");
            needsWrite = savedInstanceState.getBoolean("needsWrite");
            fromLibrary = savedInstanceState.getBoolean("fromLibrary");
        } else if (getArguments() != null) {
            folder = getArguments().getString("folder");
            needsWrite = getArguments().getBoolean("needsWrite");
            fromLibrary = getArguments().getBoolean("fromLibrary");
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permission_request_saf, container, false);
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        if (folder != null) {
            savedInstanceState.putString("folder", folder);
            savedInstanceState.putBoolean("needsWrite", needsWrite);
            savedInstanceState.putBoolean("fromLibrary", fromLibrary);
        }

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        MaterialButton saf;
        this.container = (ViewGroup) view;
        context = view.getContext();
        LinearLayout folderPath = (LinearLayout) view.findViewById(R.id.folder_path);
        folderTextView = (TextView) view.findViewById(R.id.folder_textview);
        closeButton = (CircleButton) view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new ClickHandler(this, 0));
        // The shown text starts as the library root, or as the folder itself when no library
        // folder contains it.
        String folderFixedForSave = getRootFolder();
        if (folderFixedForSave != null) {
            String path = folderFixedForSave;
            Iterator iterator = StorageVolumeUtils.getStorageDevices(context).iterator();

            // show the storage device name in bold instead of its path prefix
            while (iterator.hasNext()) {
                StorageDeviceInfo devInfo = (StorageDeviceInfo) iterator.next();
                // Only a path that starts with the label is rewritten, but replace removes every
                // occurrence of the label. For example, label "/x" and root "/x/Comics" give "<b>"
                // + path + "</b>: /Comics".
                if (folderFixedForSave.startsWith(devInfo.label)) {
                    folderFixedForSave = folderFixedForSave.replace(devInfo.label, "");
                    path = "<b>" + devInfo.path + "</b>: " + folderFixedForSave;
                    // The first matching device wins, so later devices with overlapping labels are
                    // not tried.
                    break;
                }
            }

            folderFixedForSave = path;
        }

        // The text is parsed as HTML so that the bold device prefix renders.
        this.folderTextView.setText(Html.fromHtml(folderFixedForSave));
        // Outside the library flow the close button, title and generic description are hidden, and
        // the library description is reworded for a single file.
        if (!fromLibrary) {
            this.closeButton.setVisibility(View.GONE);
            view.findViewById(R.id.title_tv).setVisibility(View.GONE);
            view.findViewById(R.id.storage_permission_description).setVisibility(View.GONE);
            TextView libraryDescription = (TextView) view.findViewById(R.id.storage_permission_description_library);
            libraryDescription.setText(R.string.permission_saf_folder_grant_access_file);
        }

        saf = (MaterialButton) view.findViewById(R.id.request_permission);
        saf.setOnClickListener(new ClickHandler(this, 1));
    }

    /**
     * Returns the path of the last library folder, in loadFolders order, whose path is a prefix of
     * folder, or folder itself when none matches. With library folders "/a" then "/a/b" and folder
     * "/a/b/c", the result is "/a/b"; with the order reversed it is "/a". folder must be non-null
     * whenever any library folder exists, since startsWith is called on it.
     */
    public final String getRootFolder() {
        String folderFixedForSave = folder;
        Iterator iterator = LoadingHolder.loadFolders().iterator();

        while (true) {
            LibraryFolder disk;
            do {
                if (!iterator.hasNext()) {
                    return folderFixedForSave;
                }

                disk = (LibraryFolder) iterator.next();
            } while (!folder.startsWith(disk.path));

            folderFixedForSave = disk.path;
        }
    }

    /** The folder tree was granted: the screen that asked gets its answer. */
    public final void onAccessGranted() {
        // Without an activity, for example after the fragment is detached, nothing is reported.
        if (getActivity() == null) return;
        getActivity().setResult(android.app.Activity.RESULT_OK);
        getActivity().finish();
    }
}
