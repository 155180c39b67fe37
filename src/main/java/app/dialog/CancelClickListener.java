/*
 * Dispatches close and cancel clicks by mode, casting the target to the type each mode needs.
 * Modes 0 and 1 dismiss their dialogs, mode 2 toggles a round checkbox, mode 3 asks a CBZ
 * generation to stop, and any other mode dismisses a LibraryTask's progress dialog.
 */
package app.dialog;

import android.view.View;

import app.reader5.LibraryTask;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.views.widget.CheckboxRoundView;

public final class CancelClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final Object target;

    public CancelClickListener(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((ReaderActionDialog) this.target).dismiss(); break;
            case 1:
                ((LicenseDialog) this.target).dismiss(); break;
            case 2: {
                final CheckboxRoundView checkRound = (CheckboxRoundView) this.target;
                checkRound.toggle();
            }
            break;
            case 3: {
                final GenerateCbzDialog progressDialog = (GenerateCbzDialog) this.target;
                // Cancelling only shows the canceling text and sets the task's cancelled flag.
                // With no task attached, only the text changes.
                progressDialog.statusText.setText(R.string.canceling);
                if (progressDialog.task != null)
                    progressDialog.task.cancelled = true;
            }
            break;
            default: {
                // Any mode above 3 lands here, so target must be a LibraryTask.
                final LibraryTask owner = (LibraryTask) this.target;
                /* Close the dialog */
                owner.progressDialog.dismiss();
            }
        }
    }
}
