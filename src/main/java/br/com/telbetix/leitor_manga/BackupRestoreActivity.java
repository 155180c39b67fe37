package br.com.telbetix.leitor_manga;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.backup.BackupActionListener;
import app.backup.BackupTask;
import app.backup.BackupToggleListener;

import base.ActionHost;

import br.com.telbetix.kuro_reader_pro.R;

import java.io.File;

/**
 * Backs the library up to a .krbx file the user picks, and restores one: the library database,
 * the settings, the chosen covers and the thumbnails, each as its box says.
 */
public class BackupRestoreActivity extends ActionHost {

    public static final int REQUEST_CODE = 1;

    public NestedScrollView scrollView;
    public File backupDirectory;
    public CheckBox acceptCheckBox;
    public CheckBox resyncCheckBox;
    public CheckBox backupCheckBox;
    public CheckBox settingsCheckBox;
    public CheckBox coversCheckBox;
    public CheckBox imagesCheckBox;
    public CheckBox chaptersCheckBox;
    public CheckBox extrasCheckBox;
    /** A backup to restore has been picked. */
    public boolean hasExistingBackup;
    public Uri backupUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore);
        scrollView = findViewById(R.id.backup_scroll);
        backupDirectory = new File(getFilesDir(), "backup");
        acceptCheckBox = findViewById(R.id.backup_accept);
        resyncCheckBox = findViewById(R.id.backup_resync);
        backupCheckBox = findViewById(R.id.backup_library);
        settingsCheckBox = findViewById(R.id.backup_settings);
        coversCheckBox = findViewById(R.id.backup_covers);
        imagesCheckBox = findViewById(R.id.backup_images);
        chaptersCheckBox = findViewById(R.id.backup_chapters);
        extrasCheckBox = findViewById(R.id.backup_extras);
        backupCheckBox.setOnCheckedChangeListener(new BackupToggleListener(this, 0));
        settingsCheckBox.setOnCheckedChangeListener(new BackupToggleListener(this, 1));
        imagesCheckBox.setOnCheckedChangeListener(new BackupToggleListener(this, 2));
        chaptersCheckBox.setOnCheckedChangeListener(new BackupToggleListener(this, 3));
        new BackupActionListener(this, 0).onClick(null);
        findViewById(R.id.backup_create).setOnClickListener(new BackupActionListener(this, 1));
        findViewById(R.id.backup_select).setOnClickListener(new BackupActionListener(this, 2));
        findViewById(R.id.backup_restore).setOnClickListener(new BackupActionListener(this, 4));
        findViewById(R.id.back_button).setOnClickListener(new BackupActionListener(this, 5));
        if (getIntent().hasCategory("RESTORE_FROM_ALT")) {
            new BackupActionListener(this, 2).onClick(null);
        }
        loadBackupList();
    }

    /** Shows the backup picked for restoring, and the restore options only once there is one. */
    public final void loadBackupList() {
        ((TextView) findViewById(R.id.backup_selected)).setText(backupUri == null ? "" : backupUri.getLastPathSegment());
        findViewById(R.id.backup_restore_panel).setEnabled(hasExistingBackup);
        findViewById(R.id.backup_restore).setEnabled(hasExistingBackup);
    }

    /** Writes a backup into uri, behind a progress dialog. */
    public final void shareBackup(Uri uri) {
        BackupTask.write(this, uri);
    }

    /** Takes the backup file picked to restore from. */
    public final void onBackupPicked(Uri uri) {
        backupUri = uri;
        hasExistingBackup = true;
        loadBackupList();
        scrollView.post(new app.tasks.UiTask(1, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
