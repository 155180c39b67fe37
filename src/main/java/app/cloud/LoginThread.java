package app.cloud;

import android.view.View;

import widgets.MessageToast;

import br.com.telbetix.kuro_reader_pro.R;

import java.net.InetSocketAddress;
import java.net.Socket;

/** Checks that the server of a CloudLoginDialog answers, then closes the dialog or says why not. */
public final class LoginThread extends Thread {

    public final CloudLoginDialog dialog;
    public final int kind;

    public LoginThread(CloudLoginDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        String host = dialog.serverLayout.getEditText().getText().toString().trim();
        String port = dialog.portLayout.getEditText().getText().toString().trim();
        Exception error = null;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port.isEmpty() ? 445 : Integer.parseInt(port)), 5000);
        } catch (Exception e) {
            error = e;
        }
        Exception failure = error;
        View root = dialog.getView();
        if (root == null) return;
        root.post(() -> {
            if (failure == null) {
                dialog.dismiss();
                return;
            }
            dialog.setCancelable(true);
            dialog.connectButton.setEnabled(true);
            dialog.connectButton.setText(R.string.cloud_login_connect);
            MessageToast.show(dialog.getContext(), R.drawable.ic_error_outline, dialog.getString(R.string.cloud_error_connect_host), failure.getMessage());
        });
    }
}
