package app.widgets;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ui.util.ActivityTracker;

/** Back from the settings (kind 5): a screen whose settings changed is drawn again. */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {

    public final int kind;

    public ResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Activity current = ActivityTracker.getInstance().getCurrentActivity();
        if (result.getResultCode() == Activity.RESULT_OK && current != null) current.recreate();
    }
}
