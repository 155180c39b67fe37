package app.cloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import app.base.BaseDialogFragment;
import app.comic.editor.ClickHandler;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/** Signs in to a network folder server: user, password, and its address unless a preset is ticked. */
public class CloudLoginDialog extends BaseDialogFragment {

    public TextInputLayout usernameLayout;
    public TextInputLayout passwordLayout;
    public TextInputLayout serverLayout;
    public TextInputLayout portLayout;
    public CheckBox customServerCheck;
    public MaterialButton connectButton;

    @Override
    public void onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.dialog_cloud_login, container, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usernameLayout = view.findViewById(R.id.login_user);
        passwordLayout = view.findViewById(R.id.login_password);
        serverLayout = view.findViewById(R.id.login_server);
        portLayout = view.findViewById(R.id.login_port);
        customServerCheck = view.findViewById(R.id.login_custom_server);
        connectButton = view.findViewById(R.id.login_connect);
        connectButton.setOnClickListener(new ClickHandler(12, this));
    }
}
