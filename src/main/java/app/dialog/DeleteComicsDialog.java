/*
 * Cancelable confirmation dialog for deleting comics passed in as a parcelable list. The accept
 * button hands the work to DeleteDialogClickListener, which swaps in a progress view and starts a
 * background task; the cancel-action button only raises cancelRequested. A delete-real-file
 * checkbox disables the prevent-indexation option and shows a warning while it is checked.
 * resolveFile maps a path to a document under the granted storage tree, first sending the user to
 * a permission screen when no tree is granted. The answer arrives in onActivityResult with request
 * code 1021, which clears permissionPending or closes the dialog.
 */
package app.dialog;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceCheckbox;


import br.com.telbetix.leitor_manga.comic.ComicBookData;

import app.base.BaseDialogFragment;


import java.util.ArrayList;
import app.reader2.ComicHolder;
import model.Comic;

public class DeleteComicsDialog extends BaseDialogFragment {

	/**
	 * When no tree URI covers the path, this returns null and sets permissionPending, and the
	 * caller must call again after the 1021 result. Otherwise it walks from the tree root along
	 * the path relative to the root folder, creating each missing folder and, for the last
	 * segment, a missing file. Example: root /storage/X and path /storage/X/a/b.cbz give a/b.cbz;
	 * a is found or created as a folder, then b.cbz as a file.
	 */
	public static ComicHolder resolveFile(
		DeleteComicsDialog dialog, String path, Context context
	) {
		Uri uri = KuroReaderApp.getInstance().preferences.getUriForPath(dialog.getContext(), path);
		if (uri == null) {
			dialog.permissionPending = true;
			Intent intent = new Intent(
				dialog.getContext(),
				PermissionManagerActivity.class
			);
			intent.putExtra("path", path);
			dialog.startActivityForResult(intent, 1021);
			return null;
		} else {
			ComicHolder rootDoc = ComicHolder.fromTreeUri(context, uri);

			String rootDir = KuroReaderApp.getInstance().preferences.getRootFolder(path);
			String relativeFile = path.replace(rootDir, "");
			// Drops the separator left after the root, so split does not yield an empty first
			// segment.
			if (relativeFile.startsWith("/")) {
				relativeFile = relativeFile.substring(1);
			}
			if (relativeFile.contains("/")) {
				String[] parts = relativeFile.split("/");
				ComicHolder file = rootDoc;
				for (int i = 0; i < parts.length; i++) {
					ComicHolder f = file.findChild(parts[i]);
					if (f == null) {
						// Only the last segment is created as a file; each earlier missing segment
						// becomes a folder.
						if (i == parts.length - 1) {
							file = file.createFile("*/*", parts[i]);
						} else {
							file = file.createDirectory(parts[i]);
						}
					} else {
						file = f;
					}
				}
				return file;
			} else {
				// A file directly under the root is looked up first, and created only when missing.
				ComicHolder existing = rootDoc.findChild(relativeFile);
				return existing != null ? existing : rootDoc.createFile("*/*", relativeFile);
			}
		}
	}

	public static DeleteComicsDialog newInstance(ArrayList<ComicBookData> comics) {
		final DeleteComicsDialog dialog = new DeleteComicsDialog();
		dialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
		final Bundle b = new Bundle();
		b.putParcelableArrayList("comics", comics);
		dialog.setArguments(b);
		return dialog;
	}

	public DialogListener callback;
	public ArrayList<ComicBookData> comics = new ArrayList<>();
	public View rootView;
	/**
	 * Raised by DeleteDialogClickListener's code 2; this class never clears it.
	 */
	public boolean cancelRequested = false;
	/**
	 * True from the moment resolveFile launches the permission screen until onActivityResult sees
	 * RESULT_OK.
	 */
	public boolean permissionPending = false;

	public TextView runningTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			final ArrayList<ComicBookData> comics = savedInstanceState.getParcelableArrayList(
				"comics"
			);
			if (comics != null) {
				this.comics = savedInstanceState.getParcelableArrayList("comics");
			}
		}
		// Arguments are read after saved state, so when both hold a list the arguments win.
		if (getArguments() != null) {
			final ArrayList<ComicBookData> comics = getArguments().getParcelableArrayList("comics");
			if (comics != null) {
				this.comics = getArguments().getParcelableArrayList("comics");
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (this.comics != null) {
			outState.putParcelableArrayList("comics", this.comics);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean isCancelable() {
		return true;
	}

	@Override
	public void onCreateView(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.dialog_delete_comics, container, true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.rootView = view;
		this.rootView.findViewById(R.id.btn_cancel).setOnClickListener(
			new DeleteDialogClickListener(this, 0)
		);
		this.rootView.findViewById(R.id.btn_accept).setOnClickListener(
			new DeleteDialogClickListener(this, 1)
		);
		this.rootView.findViewById(R.id.btn_cancel_action).setOnClickListener(
			new DeleteDialogClickListener(this, 2)
		);
		this.runningTitle = this.rootView.findViewById(R.id.running_action_title);
		final var checkBox = (PreferenceCheckbox) view.findViewById(
			R.id.delete_real_file
		);
		// b is the new checked state, which c.isChecked() also reports, so prevent_indexation is
		// enabled exactly when the warning is hidden.
		checkBox.setOnCheckedChangeListener(
			(c, b) -> {
				if (c.isChecked()) {
					view.findViewById(R.id.prevent_indexation).setEnabled(
						false
						);
				} else {
					view.findViewById(R.id.prevent_indexation).setEnabled(
						true
						);
				}
				view.findViewById(R.id.deletion_alert).setVisibility(
					b ? View.VISIBLE
						: View.GONE
				);
			}
		);
		// Applies the checkbox's current state once, since the listener fires only on later
		// changes.
		view.findViewById(R.id.prevent_indexation).setEnabled(
			!checkBox.isChecked()
		);
		view.findViewById(R.id.deletion_alert).setVisibility(
			checkBox.isChecked()
				? View.VISIBLE
				: View.GONE
		);
		// A single comic gets the singular title; otherwise the layout's own title stays.
		if (this.comics.size() == 1) {
			((TextView) this.rootView.findViewById(R.id.title_text)).setText(
				R.string.delete_comic_title
			);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1021) {
			if (resultCode == Activity.RESULT_OK) {
				this.permissionPending = false;
			} else {
				// Without write access the dialog warns and closes instead of deleting.
				widgets.MessageToast.show(
					getContext(),
					R.drawable.ic_save_warning,
					getString(
						R.string.permission_write_error
					),
					null
				);
				this.closeDialog(false, false);
			}
		}
	}
}
