package results;

import android.app.Activity;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.dialog.CoverSelectorFragment;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.InputStream;

/**
 * Result of an activity started for a screen, chosen by kind; owner is the screen.
 * 13: the image picked for a cover (owner a CoverSelectorFragment), which goes to the cropper.
 */
public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {

    public final int kind;
    public final Object owner;

    public ActivityResultHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        CoverSelectorFragment fragment = (CoverSelectorFragment) owner;
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null || result.getData().getData() == null) {
            return;
        }
        Uri uri = result.getData().getData();
        try (InputStream in = fragment.requireContext().getContentResolver().openInputStream(uri)) {
            fragment.showCropper(fragment.rootView.findViewById(R.id.open_external_image), Utils.readBytes(in));
        } catch (Exception e) {
            fragment.showError(R.string.error_image, R.string.error_image_not_loaded, null);
        }
    }
}
