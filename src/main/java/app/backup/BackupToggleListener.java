/*
 * Keeps dependent backup checkboxes consistent when a parent box toggles, with the mode fixed at
 * construction choosing which boxes are linked. Modes 0 and 2 make a child box copy the parent's
 * state into both enabled and checked. Mode 1 and the default force a box checked and locked while
 * the parent is checked. On uncheck they only unlock that box and leave it checked.
 */
package app.backup;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;

public final class BackupToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final BackupRestoreActivity activity;
    public final int mode;

    public BackupToggleListener(BackupRestoreActivity act, int modeId) {
        mode = modeId;
        activity = act;
    }

    @Override
    public void onCheckedChanged(android.widget.CompoundButton button, boolean increased) {

        switch (mode) {
            case 0:
                activity.settingsCheckBox.setEnabled(increased);
                activity.settingsCheckBox.setChecked(increased);
                break;
            case 1:
                // Covers are offered only when the activity has hasExistingBackup set. For
                // example, a checked parent with that flag false leaves covers disabled and
                // unchecked.
                activity.coversCheckBox.setEnabled(increased && activity.hasExistingBackup);
                activity.coversCheckBox.setChecked(increased && activity.hasExistingBackup);
                if (increased) {
                    activity.imagesCheckBox.setEnabled(false);
                    activity.imagesCheckBox.setChecked(true);
                } else {
                    activity.imagesCheckBox.setEnabled(true);
                }
                break;
            case 2:
                activity.chaptersCheckBox.setEnabled(increased);
                activity.chaptersCheckBox.setChecked(increased);
                break;
            default:
                if (increased) {
                    activity.extrasCheckBox.setEnabled(false);
                    activity.extrasCheckBox.setChecked(true);
                } else {
                    activity.extrasCheckBox.setEnabled(true);
                }
                break;
        }
    }
}
