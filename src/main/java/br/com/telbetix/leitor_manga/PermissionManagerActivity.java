package br.com.telbetix.leitor_manga;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.widget.CompoundButton;

import base.ActionHost;

import app.comic.editor.ActionClickListener;
import app.helpers.FileUriHelper;
import app.permission.FolderPermissionFragment;

import br.com.telbetix.leitor_manga.views.widget.CheckableViewGroup;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.button.MaterialButton;

/**
 * Screen that asks for a permission, with allow and later buttons: write access to the folder
 * tree that holds the path extra, or, without one, the storage mode (all files, or only the
 * folders granted). It ends with RESULT_OK once the access is there.
 */
public class PermissionManagerActivity extends ActionHost {

    public static final int DEFAULT_REQUEST;

    public MaterialButton laterButton;
    public MaterialButton allowButton;

    public String permissionLabel;
    public String pendingPermission;

    static {
        DEFAULT_REQUEST = 0;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        if (resultCode == RESULT_OK && returnIntent != null && returnIntent.getData() != null) {
            getContentResolver().takePersistableUriPermission(returnIntent.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        refreshState();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_manager);
        pendingPermission = getIntent().getStringExtra("path");
        laterButton = findViewById(R.id.permission_later);
        allowButton = findViewById(R.id.permission_allow);
        if (pendingPermission != null) {
            // A folder to write to: its volume's tree is asked for.
            findViewById(R.id.storage_mode_panel).setVisibility(android.view.View.GONE);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, FolderPermissionFragment.newInstance(pendingPermission, false)).commit();
            }
            return;
        }
        // No folder: the storage mode is chosen, all files or only the granted folders.
        CheckableViewGroup selector = findViewById(R.id.storage_mode_selector);
        ((CompoundButton) selector.getChildAt(KuroReaderApp.isMinimalMode() ? 0 : 1)).setChecked(true);
        laterButton.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        allowButton.setOnClickListener(new ActionClickListener(this, 10, selector));
        showPermissionLabel(allowButton);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        refreshState();
    }

    /** Asks the system for the folder tree of the volume that holds permission (a path). */
    public final void requestAccess(String permission) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        String id = FileUriHelper.getDocumentId(permission);
        if (id != null && Build.VERSION.SDK_INT >= 26) {
            Uri root = DocumentsContract.buildDocumentUri(FileUriHelper.AUTHORITY, id.substring(0, id.indexOf(':') + 1));
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, root);
        }
        startActivityForResult(intent, 1021);
    }

    /** Ends the screen with RESULT_OK once the path is writable, and shows the buttons otherwise. */
    public final void refreshState() {
        if (pendingPermission != null && KuroReaderApp.getInstance().preferences.getUriForPath(this, pendingPermission) != null) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        showPermissionLabel(allowButton);
    }

    /** The allow button names the volume that is asked for. */
    public final void showPermissionLabel(MaterialButton btn) {
        btn.setText(permissionLabel == null ? getString(R.string.request_permission) : getString(R.string.request_permission) + " (" + permissionLabel + ")");
    }


}
