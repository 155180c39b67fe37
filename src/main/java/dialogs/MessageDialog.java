package dialogs;

import android.os.Bundle;
import android.view.View;

import app.dialog.LicenseDialog;

/** The name an older version gives the app's message dialog, LicenseDialog, with its own member names. */
public class MessageDialog extends LicenseDialog {

    /** The OK button is enabled only after this many milliseconds. */
    public int buttonDelay;

    public static MessageDialog newInstance() {
        return new MessageDialog();
    }

    public void setPreferenceKey(String key) {
        setDontShowKey(key);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        delayMillis = Math.max(delayMillis, buttonDelay);
        super.onViewCreated(view, savedInstanceState);
    }
}
