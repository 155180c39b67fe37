package br.com.telbetix.leitor_manga.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import widgets.MessageToast;
import androidx.fragment.app.FragmentActivity;

import app.base.BaseDialogFragment;
import app.cloud.DriveFilesHolder;
import app.cloud.GoogleAccountStandIn;
import app.misc.DataHolder;
import app.sync.DriveSyncManager;
import app.tasks.UiTask;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import com.google.android.material.button.MaterialButton;
import com.google.api.services.drive.model.File;

/**
 * Google Drive sync: signs in with a Google account, then syncs the library and settings with its
 * Drive and lists the files there.
 */
public class GoogleDriveSyncFragment extends BaseDialogFragment {

    public MaterialButton signInButton;
    public TextView accountView;
    public LinearLayout filesView;
    /** The sign-in screen's answer goes to DataHolder.onActivityResult. */
    public final ActivityResultLauncher<Intent> signInLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DataHolder(this));

    public static void show(FragmentActivity activity) {
        GoogleDriveSyncFragment fragment = new GoogleDriveSyncFragment();
        fragment.setStyle(0, R.style.CurrentTheme_DesignDialog);
        fragment.show(activity.getSupportFragmentManager(), "drive_sync");
    }

    @Override
    public void onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_drive_sync, container, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        signInButton = view.findViewById(R.id.btn_gdrive_sync);
        accountView = view.findViewById(R.id.gdrive_account);
        filesView = view.findViewById(R.id.gdrive_files);
        signInButton.setOnClickListener(v -> {
            signInButton.setEnabled(false);
            GoogleAccountStandIn.signIn(this);
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        if (DriveSyncManager.account() != null) showSignedIn();
    }

    /** No account could be signed in: the button is offered again with the reason. */
    public void onSignInFailed(Exception error) {
        signInButton.setEnabled(true);
        signInButton.setText(R.string.common_signin_button_text_long);
        MessageToast.show(getContext(), R.drawable.ic_error_outline, getString(R.string.menu_gd_login_failed), error.getMessage());
    }

    public void onSignedIn(String account) {
        KuroReaderApp.getInstance().preferences.putString("gd_account", account);
        showSignedIn();
    }

    /** The account, its Drive files, and the button that syncs. */
    private void showSignedIn() {
        accountView.setText(getString(R.string.gd_signed_in_as, DriveSyncManager.account()));
        signInButton.setText(R.string.gd_sync_now);
        signInButton.setEnabled(true);
        signInButton.setOnClickListener(v -> sync());
        loadFiles();
    }

    private void loadFiles() {
        DriveFilesHolder holder = new DriveFilesHolder(DriveSyncManager.drive());
        new Thread(() -> {
            new UiTask(20, holder).run();
            filesView.post(() -> {
                filesView.removeAllViews();
                if (holder.files == null) return;
                for (File file : holder.files) {
                    TextView row = new TextView(filesView.getContext());
                    row.setText(file.getName());
                    filesView.addView(row);
                }
            });
        }).start();
    }

    private void sync() {
        signInButton.setEnabled(false);
        Context context = requireContext().getApplicationContext();
        new Thread(() -> {
            Exception error = null;
            boolean fetched = false;
            try {
                fetched = DriveSyncManager.sync(context);
            } catch (Exception e) {
                error = e;
            }
            Exception failure = error;
            boolean restart = fetched;
            filesView.post(() -> {
                if (restart) {
                    KuroReaderApp.getInstance().restartApp();
                    return;
                }
                signInButton.setEnabled(true);
                if (failure != null) {
                    MessageToast.show(context, R.drawable.ic_error_outline, getString(R.string.gd_sync_error), failure.getMessage());
                } else {
                    MessageToast.show(context, R.drawable.ic_done, R.string.gd_sync_done, 0);
                    loadFiles();
                }
            });
        }).start();
    }
}
