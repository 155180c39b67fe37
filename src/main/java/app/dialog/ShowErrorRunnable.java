/*
 * Runnable, posted to the UI thread by DeleteTask, that shows a warning toast with the
 * failed-deletion count filled into the delete-error message. Mode 0 and every other mode show the
 * same toast.
 */
package app.dialog;

import br.com.telbetix.kuro_reader_pro.R;

public final class ShowErrorRunnable implements Runnable {

	public final int count;
	public final int mode;
	public final DeleteTask task;

	public ShowErrorRunnable(DeleteTask task, int count, int mode) {
		this.mode = mode;
		this.task = task;
		this.count = count;
	}

	@Override
	public void run() {
		switch (this.mode) {
			case 0:
				widgets.MessageToast.show(
					this.task.dialog.getContext(),
					R.drawable.ic_save_warning,
					String.format(
						this.task.dialog.getString(
							R.string.file_popup_delete_error
						), this.count
					),
					null
				);
				break;
			default:
				widgets.MessageToast.show(
					this.task.dialog.getContext(),
					R.drawable.ic_save_warning,
					String.format(
						this.task.dialog.getString(
							R.string.file_popup_delete_error
						), this.count
					),
					null
				);
		}
	}
}
