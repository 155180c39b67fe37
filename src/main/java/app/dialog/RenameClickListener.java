/*
 * Click handler for FileActionDialog's buttons, picked by action code: 0 closes, 1 and 2 both call
 * startDeletion, and any other code validates the rename input before renaming. The trimmed name
 * must be non-empty, must differ from the first entry's name and must contain none of ten
 * forbidden characters. Each failure sets an error on the input and starts nothing. On success the
 * dialog is locked, the progress view replaces the buttons, and DeleteTask runs in rename mode.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import model.Comic;

public final class RenameClickListener implements View.OnClickListener {

	public final int action;
	public final FileActionDialog dialog;

	public RenameClickListener(FileActionDialog dialog, int action) {
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		switch (this.action) {
			case 0:
				this.dialog.closeDialog(false, false);
				break;
			case 1:
				this.dialog.startDeletion();
				break;
			case 2:
				this.dialog.startDeletion();
				break;
			default:
				if (TextUtils.isEmpty(
						this.dialog.renameInput.getEditText().getText().toString().trim()
				)) {
					this.dialog.renameInput.setError(
							this.dialog.getString(R.string.cloud_login_field_not_empty)
					);
				} else if (!this.dialog.renameInput.getEditText().getText().toString().trim()
						.equals(
								((Comic) dialog.filePaths.get(0)).name
						)) {
					String newName = this.dialog.renameInput.getEditText()
							.getText()
							.toString()
							.trim();
					// The characters are checked in order, and the first hit sets the error and
					// returns. Example: "a:b" stops at ':' and leaves the layout untouched.
					String[] illegalCharacters = {"<", ">", ";", ":", "\"", "/", "\\", "|", "?", "*"};
					for (int i = 0; i < 10; ++i) {
						String character = illegalCharacters[i];
						if (newName.contains(character)) {
							this.dialog.renameInput.setError(
									this.dialog.getString(R.string.error_file_invalid_name)
							);
							return;
						}
					}
					this.dialog.renameInput.setError(null);
					this.dialog.renameInput.setErrorEnabled(false);
					this.dialog.setInteractive(false);
					this.dialog.rootView.findViewById(R.id.running_action_layout)
							.setVisibility(View.VISIBLE);
					this.dialog.rootView.findViewById(R.id.dialog_buttons)
							.setVisibility(View.GONE);
					this.dialog.renameInput.setEnabled(false);
					((LinearProgressIndicator) this.dialog.rootView.findViewById(R.id.deletion_progress))
							.setMax(this.dialog.filePaths.size());
					new DeleteTask(this.dialog, 1).start();
				} else {
					this.dialog.renameInput.setError(
							this.dialog.getString(R.string.error_file_invalid_name_same)
					);
				}
		}
	}

}
