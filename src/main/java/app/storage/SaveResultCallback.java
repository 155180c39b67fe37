package app.storage;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import br.com.telbetix.kuro_reader_pro.R;

/** Back from the access screen for a save: without the access the save cannot go on. */
public final class SaveResultCallback implements ActivityResultCallback<ActivityResult> {

    public final SaveRequest request;
    public final int kind;

    public SaveResultCallback(SaveRequest request, int kind) {
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK && request.holder.getContext() != null) {
            Toast.makeText(request.holder.getContext(), R.string.permission_write_error, Toast.LENGTH_LONG).show();
        }
    }
}
