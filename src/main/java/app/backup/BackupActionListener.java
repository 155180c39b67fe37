/*
 * Turns each button on the backup screen into one action, chosen by the integer given at
 * construction. The actions are: preparing the backup folder, launching the system create-document
 * or content picker with a BackupResultCallback for the result, reloading the backup list,
 * starting a restore behind a progress dialog, or closing the activity with or without a result.
 * The checkboxes, the launcher and the directory it reads all live on the shared
 * BackupRestoreActivity, so one listener class can serve several views.
 */
package app.backup;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.BackupRestoreActivity;

public final class BackupActionListener implements android.view.View.OnClickListener {
    public final BackupRestoreActivity activity;
    /**
     * Selects the branch in onClick: values 0 to 7 each have an action, and any other value
     * cancels and closes the screen.
     */
    public final int action;

    public BackupActionListener(BackupRestoreActivity act, int actionId) {
        action = actionId;
        activity = act;
    }

    @Override
    public void onClick(android.view.View view) {
        switch (action) {
            case 0:
                app.ui.util.StorageVolumeUtils.prepare(activity.backupDirectory);
                break;
            case 1:
                int i = BackupRestoreActivity.REQUEST_CODE;
                // The user picks where the new backup is written, and the launcher hands the
                // result to callback mode 1.
                android.content.Intent intent = new android.content.Intent("android.intent.action.CREATE_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("application/x-krbx");
                // The suggested name embeds the current date as yyyy-MM-dd, formatted with
                // Locale.US so the digits do not change with the device language.
                intent.putExtra("android.intent.extra.TITLE", "KuroReader_Backup_(" + new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.lang.System.currentTimeMillis()) + ").krbx");
                activity.launcher.launch(intent, new BackupResultCallback(activity, 1));
                break;
            case 2:
                i = BackupRestoreActivity.REQUEST_CODE;
                android.content.Intent contentIntent = new android.content.Intent("android.intent.action.GET_CONTENT");
                // Single selection of any application type, and the chooser result goes to
                // callback mode 0.
                contentIntent.setType("application/*");
                contentIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                android.content.Intent intentChooser = android.content.Intent.createChooser(contentIntent, activity.getString(R.string.backup_data_restore_select));
                activity.launcher.launch(intentChooser, new BackupResultCallback(activity, 0));
                break;
            case 3:
                i = BackupRestoreActivity.REQUEST_CODE;
                activity.loadBackupList();
                break;
            case 4:
                // A restore needs the acceptance box ticked and at least one of the four content
                // boxes checked. Otherwise a toast names the failed condition and nothing starts.
                if (activity.acceptCheckBox.isChecked()) {
                    if (!activity.resyncCheckBox.isChecked() && !activity.backupCheckBox.isChecked() && !activity.coversCheckBox.isChecked() && !activity.imagesCheckBox.isChecked()) {
                        widgets.MessageToast.show(activity, R.drawable.ic_warning, R.string.backup_data_restore_error_empty, 0);
                    } else {
                        app.dialog.GenerateCbzDialog progressDialog = new app.dialog.GenerateCbzDialog();
                        progressDialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
                        helpers.DialogTask restoreTask = new BackupTask(0, activity);
                        // The task and the dialog reference each other so that either one can
                        // reach the other. Setting cancelable to false keeps the restore from
                        // being dismissed while it is running.
                        restoreTask.dialog = progressDialog;
                        progressDialog.messageRes = R.string.backup_data_restoring;
                        progressDialog.task = restoreTask;
                        progressDialog.setCancelable(false);
                        progressDialog.show(activity.getSupportFragmentManager(), "generate_cover_fragment");
                    }
                } else {
                    widgets.MessageToast.show(activity, R.drawable.ic_error_outline, R.string.backup_data_restore_message_accept_error, 0);
                }
                break;
            // Both values close the screen without setting any result.
            case 5:
            case 6:
                i = BackupRestoreActivity.REQUEST_CODE;
                activity.finish();
                break;
            case 7:
                i = BackupRestoreActivity.REQUEST_CODE;
                // Hands a fresh backup file back to the calling app
                java.io.File backupFile = new java.io.File(activity.getFilesDir(), "KuroReader_Backup.krbx");
                if (backupFile.exists()) {
                    backupFile.delete();
                }
                android.net.Uri backupUri = android.os.Build.VERSION.SDK_INT >= 24 ? androidx.core.content.FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", backupFile) : android.net.Uri.fromFile(backupFile);
                activity.shareBackup(backupUri);
                android.content.Intent resultIntent = new android.content.Intent();
                resultIntent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Read permission is granted directly to every package whose activity resolves the
                // result intent, in addition to the flag on the intent itself.
                for (android.content.pm.ResolveInfo resolveInfo : activity.getPackageManager().queryIntentActivities(resultIntent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY)) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.getApplicationContext().grantUriPermission(packageName, backupUri, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                resultIntent.setData(backupUri);
                activity.setResult(android.app.Activity.RESULT_OK, resultIntent);
                activity.finish();
                break;
            default:
                i = BackupRestoreActivity.REQUEST_CODE;
                // Unknown actions report RESULT_CANCELED before finishing.
                activity.setResult(android.app.Activity.RESULT_CANCELED);
                activity.finish();
        }
    }
}
