package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import form.MetadataTextField;
import app.tasks.UiTask;

/**
 * Listener of the app's message dialogs, chosen by kind. 28: the licence dialog of the main
 * screen (target is the UiTask that showed it); closing it closes the screen, confirming first
 * opens the app's store page. 29: an error dialog of the reader (target is the reader activity),
 * which closes the reader. 30: the tags of a comic editor tag field (target is the
 * MetadataTextField), which receives them as text.
 */
public final class MessageDialogListener implements DialogListener {

    public final int kind;
    public final Object target;

    public MessageDialogListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private Activity activity() {
        return kind == 28 ? (Activity) ((UiTask) target).target : (Activity) target;
    }

    @Override
    public void onDialogConfirmed() {
        Activity activity = activity();
        if (kind == 28) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
            activity.startActivity(intent);
        }
        activity.finish();
    }

    @Override
    public void onDialogClosed() {
        activity().finish();
    }

    @Override
    public void onDismiss() {
        activity().finish();
    }

    /** The tags now read text. */
    public void onTagsChanged(String text) {
        ((MetadataTextField) target).onTextChanged(text);
    }
}
