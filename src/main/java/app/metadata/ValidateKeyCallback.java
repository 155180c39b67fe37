/*
 * Carries out the API key check started from the save button and turns each outcome into a toast
 * and a button state. AbstractDecoder calls it through four overrides: onBytes with a response
 * body, deliver with an HttpStatusException, onConnectError with a ConnectException and onMessage
 * with a message string. Only onBytes with a status_code of "1" saves the URL and key to
 * preferences and dismisses the dialog. Every other path posts a ButtonResetRunnable so the
 * disabled save button becomes usable again.
 */
package app.metadata;

import androidx.fragment.app.Fragment;

import widgets.MessageToast;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import com.google.android.material.button.MaterialButton;

import java.net.ConnectException;
import java.util.Locale;

import org.json.JSONObject;

import app.net.HttpStatusException;
import app.ui.util.AbstractDecoder;

public final class ValidateKeyCallback extends AbstractDecoder {
    public final VineApiIntroDialog fragment;
    public final MaterialButton saveButton;
    /**
     * These hold the trimmed base URL and the key as entered, not the full request URL given to
     * the superclass. They are stored only after a successful check.
     */
    public final String apiUrl;
    public final String apiKey;

    public ValidateKeyCallback(VineApiIntroDialog vineApiIntroDialog, String requestUrl, MaterialButton materialButton, String apiUrl, String apiKey) {
        super(1, requestUrl);
        this.fragment = vineApiIntroDialog;
        this.saveButton = materialButton;
        this.apiUrl = apiUrl;
        this.apiKey = apiKey;
    }

    @Override // app.ui.util.AbstractDecoder
    public final void deliver(HttpStatusException httpStatusException) {
        int statusCode = httpStatusException.statusCode;
        Fragment dialog = this.fragment;
        // Any status other than 401 shows the code and the exception message. For a 401, the
        // status_code in the JSON body picks the message.
        if (statusCode != 401) {
            MessageToast.show(dialog.getContext(), R.drawable.ic_error_outline, String.format(Locale.getDefault(), "HTTP error %d: ", Integer.valueOf(statusCode)), httpStatusException.getMessage() != null ? httpStatusException.getMessage() : "Unknown error");
        } else {
            try {
                // A 401 body that is not JSON throws and is caught below, which shows the plain
                // not-validated message; the button is still reset.
                String optString = new JSONObject(httpStatusException.responseBody).optString("status_code");
                // A missing status_code gives the plain not-validated message, and "100" adds the
                // invalid-key message. Any other code is shown as text under the not-validated
                // title.
                if (optString.isEmpty()) {
                    MessageToast.show(dialog.getContext(), R.drawable.ic_error_outline, R.string.metadata_vine_error_not_validated, 0);
                } else if (optString.equals("100")) {
                    MessageToast.show(dialog.getContext(), R.drawable.ic_error_outline, R.string.metadata_vine_error_not_validated, R.string.metadata_vine_error_invalid_key);
                } else {
                    MessageToast.show(R.drawable.ic_error_outline, R.string.metadata_vine_error_not_validated, dialog.getContext(), optString);
                }
            } catch (Exception ignored) {
                MessageToast.show(dialog.getContext(), R.drawable.ic_error_outline, R.string.metadata_vine_error_not_validated, 0);
            }
        }
        // Posted after whichever branch above ran, so the button always becomes usable again on
        // the UI thread.
        this.saveButton.post(new ButtonResetRunnable(this, 2));
    }

    @Override // app.ui.util.AbstractDecoder
    public final void onMessage(String message) {
        // The message is shown as given, without the fallback text that onConnectError uses, and
        // then the button is restored.
        MessageToast.show(R.drawable.ic_error_outline, R.string.cloud_error_connect_host, this.fragment.getContext(), message);
        this.saveButton.post(new ButtonResetRunnable(this, 0));
    }

    @Override // app.ui.util.AbstractDecoder
    public final void onConnectError(ConnectException connectException) {
        MessageToast.show(R.drawable.ic_error_outline, R.string.cloud_error_connect_host, this.fragment.getContext(), connectException.getMessage() != null ? connectException.getMessage() : "Unknown error");
        this.saveButton.post(new ButtonResetRunnable(this, 1));
    }

    @Override // app.ui.util.AbstractDecoder
    public final void onBytes(byte[] bytes) {
        // Decodes with the platform default charset, which is UTF-8 on Android.
        String response = new String(bytes);
        VineApiIntroDialog dialog = this.fragment;
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject(response);
            // optString returns an empty string when status_code is absent, so a body without it
            // fails the check below.
            String optString = jSONObject.optString("status_code");
            // Any status other than "1" means the key was not accepted
            if (!optString.equals("1")) {
                if (optString.isEmpty()) {
                    MessageToast.show(dialog.getContext(), R.drawable.ic_error_outline, R.string.metadata_vine_error_not_validated, 0);
                } else if (optString.equals("100")) {
                    MessageToast.show(dialog.getContext(), R.drawable.ic_error_outline, R.string.metadata_vine_error_not_validated, R.string.metadata_vine_error_invalid_key);
                } else {
                    MessageToast.show(R.drawable.ic_error_outline, R.string.metadata_vine_error_not_validated, dialog.getContext(), optString);
                }
                // Clearing the object marks failure for the check below, so a rejected key is
                // never saved.
                jSONObject = null;
            }
        } catch (Exception e) {
            // This is reached when the body isn't valid JSON. The parser's message is shown under
            // the connect-host error, and the button is reset below.
            MessageToast.show(R.drawable.ic_error_outline, R.string.cloud_error_connect_host, dialog.getContext(), e.getMessage());
            jSONObject = null;
        }
        if (jSONObject != null) {
            // Saves the trimmed URL and the key under the preference keys that VineApiIntroDialog
            // reads to prefill its fields, so reopening the dialog shows them.
            KuroReaderApp.getInstance().preferences.putString("vine_api_url", this.apiUrl);
            KuroReaderApp.getInstance().preferences.putString("vine_api_key", this.apiKey);
            dialog.dismiss();
        } else {
            // Type 3 only identifies this path; the button is reset the same way as in the other
            // paths.
            this.saveButton.post(new ButtonResetRunnable(this, 3));
        }
    }
}
