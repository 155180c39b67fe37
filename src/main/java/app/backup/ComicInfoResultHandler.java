package app.backup;

import android.app.Activity;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import widgets.MessageToast;

import app.comic.editor.ApplyXmlDialog;
import app.ui.util.StorageVolumeUtils;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;

import model.ComicEditEntry;

/**
 * The file the user picked for the comic editor's ComicInfo.xml: kind 0 is written with the
 * editor's metadata (export), kind 1 is read and offered to apply (import).
 */
public final class ComicInfoResultHandler implements ActivityResultCallback<ActivityResult> {

    public final ComicEditorNewActivity activity;
    public final int kind;

    public ComicInfoResultHandler(ComicEditorNewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null || result.getData().getData() == null) {
            return;
        }
        Uri uri = result.getData().getData();
        try {
            if (kind == 0) {
                try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                    out.write(ComicEditEntry.toXml(activity.metadata).getBytes("UTF-8"));
                }
                MessageToast.show(activity, R.drawable.ic_done, StorageVolumeUtils.getDisplayName(activity, uri), null);
                return;
            }
            String text;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                text = new String(Utils.readBytes(in), "UTF-8");
            }
            ComicEditEntry entry = ComicEditEntry.fromXml(text);
            if (entry == null) {
                MessageToast.show(activity, R.drawable.ic_error_outline, R.string.metadata_editor_decode_error, R.string.error_invalid_file);
                return;
            }
            ApplyXmlDialog dialog = new ApplyXmlDialog();
            dialog.parsedData = entry;
            dialog.setStyle(2, R.style.CurrentTheme_DesignDialog);
            dialog.show(activity.getSupportFragmentManager(), "apply_xml_dialog");
        } catch (Exception e) {
            MessageToast.show(activity, R.drawable.ic_error_outline, R.string.metadata_editor_decode_error, R.string.error_invalid_file);
        }
    }
}
