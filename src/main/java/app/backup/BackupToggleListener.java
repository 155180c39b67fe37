package app.backup;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;

/**
 * Keeps dependent checkboxes in step with the box this listener is attached to; mode picks the
 * pair.
 */
public final class BackupToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final BackupRestoreActivity activity;
    public final int mode;

    public BackupToggleListener(BackupRestoreActivity act, int modeId) {
        mode = modeId;
        activity = act;
    }

    @Override
    public void onCheckedChanged(android.widget.CompoundButton button, boolean increased) {
        BackupRestoreActivity activity1 = activity;

        switch (mode) {
            case 0:
                activity1.settingsCheckBox.setEnabled(increased);
                activity1.settingsCheckBox.setChecked(increased);
                break;
            case 1:
                // Covers can be enabled or checked only when an existing backup is present.
                activity1.coversCheckBox.setEnabled(increased && activity1.hasExistingBackup);
                activity1.coversCheckBox.setChecked(increased && activity1.hasExistingBackup);
                if (increased) {
                    // While the trigger box is on, images are forced on and locked; turning it off
                    // unlocks them and leaves them checked.
                    activity1.imagesCheckBox.setEnabled(false);
                    activity1.imagesCheckBox.setChecked(true);
                } else {
                    activity1.imagesCheckBox.setEnabled(true);
                }
                break;
            case 2:
                activity1.chaptersCheckBox.setEnabled(increased);
                activity1.chaptersCheckBox.setChecked(increased);
                break;
            default:
                if (increased) {
                    // Same lock rule as images, applied to extras.
                    activity1.extrasCheckBox.setEnabled(false);
                    activity1.extrasCheckBox.setChecked(true);
                } else {
                    activity1.extrasCheckBox.setEnabled(true);
                }
                break;
        }
    }
}
