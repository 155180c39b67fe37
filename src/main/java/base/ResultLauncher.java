package base;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Starts activities for a result and hands each result to the callback given with its launch.
 * It must be created before its activity is started (a field initializer does).
 */
public final class ResultLauncher {

    private final ActivityResultLauncher<Intent> launcher;
    private ActivityResultCallback pending;

    public ResultLauncher(ActionHost activity) {
        launcher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::deliver);
    }

    public void launch(Intent intent, ActivityResultCallback callback) {
        pending = callback;
        launcher.launch(intent);
    }

    private void deliver(ActivityResult result) {
        ActivityResultCallback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onActivityResult(result);
        }
    }
}
