package app.backup;

import android.app.Activity;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;

/** The file picked on the backup screen: 1 a new file to back up into, 0 a backup to restore. */
public final class BackupResultCallback implements ActivityResultCallback<ActivityResult> {

    public final BackupRestoreActivity activity;
    public final int kind;

    public BackupResultCallback(BackupRestoreActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
        Uri uri = result.getData().getData();
        if (uri == null) return;
        if (kind == 1) {
            activity.shareBackup(uri);
        } else {
            activity.onBackupPicked(uri);
        }
    }
}
