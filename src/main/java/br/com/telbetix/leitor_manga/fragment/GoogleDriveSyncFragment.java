package br.com.telbetix.leitor_manga.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.emoji2.text.s_2;
import androidx.fragment.app.FragmentActivity;

import app.base.BaseDialogFragment;
import app.cloud.GoogleAccountStandIn;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.button.MaterialButton;

/** Backs the library up to Google Drive once the user has signed in with a Google account. */
public class GoogleDriveSyncFragment extends BaseDialogFragment {

    public MaterialButton signInButton;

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
        signInButton.setOnClickListener(v -> {
            signInButton.setEnabled(false);
            GoogleAccountStandIn.signIn(this);
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    /** No account could be signed in: the button is offered again with the reason. */
    public void onSignInFailed(Exception error) {
        signInButton.setEnabled(true);
        signInButton.setText(R.string.common_signin_button_text_long);
        s_2.c(getContext(), R.drawable.ic_error_outline, getString(R.string.menu_gd_login_failed), error.getMessage());
    }
}
