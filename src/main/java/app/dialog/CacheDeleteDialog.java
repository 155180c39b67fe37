/*
 * Non-cancelable dialog for clearing cached files, whose action code decides whether background
 * work starts as soon as the view exists. The code is read first from saved state, then from the
 * arguments, which override it. The cancel and done buttons get CacheDialogClickListener with
 * codes 0 and 1. The accept button starts disabled. listFilesRecursive flattens a folder tree into
 * its regular files.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telbetix.kuro_reader_pro.R;

import app.backup.BackgroundTask;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;

import app.base.BaseDialogFragment;

import java.io.File;
import java.util.ArrayList;

public class CacheDeleteDialog extends BaseDialogFragment {

	/**
	 * 0 is the default; 1 makes onViewCreated start BackgroundTask 9 right away. A stored -1 is
	 * ignored and leaves the earlier value.
	 */
	public int action = 0;
	public View rootView;
	public MaterialButton acceptButton;
	public LinearProgressIndicator progressIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getInt("action") != -1) {
			this.action = savedInstanceState.getInt("action");
		}
		if (getArguments() != null && getArguments().getInt("action") != -1) {
			this.action = getArguments().getInt("action");
		}
	}

	@Override
	public boolean isCancelable() {
		return false;
	}

	@Override
	public void onCreateView(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.delete_cache_dialog, container, true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.rootView = view;
		TextInputLayout rename = view.findViewById(R.id.file_rename_edit);
		final View cancelButton = view.findViewById(R.id.btn_cancel_dialog);
		cancelButton.setOnClickListener(new CacheDialogClickListener(this, 0));
		final View acceptButton = view.findViewById(R.id.btn_done);
		acceptButton.setOnClickListener(new CacheDialogClickListener(this, 1));
		this.acceptButton = this.rootView.findViewById(R.id.btn_accept_dialog);
		this.progressIndicator = this.rootView.findViewById(R.id.deletion_progress);
		// Starts disabled; nothing in this class enables it.
		this.acceptButton.setEnabled(false);
		if (action == 1) {
			new BackgroundTask(9, this).start();
		}
	}

	/**
	 * Depth-first: a folder's files are added in listing order, and each subfolder's files are
	 * spliced in where that subfolder appears. If listing throws, for example because listFiles
	 * returns null for a path that is not a readable folder, the exception is swallowed and the
	 * files found so far are returned. An unreadable root therefore yields an empty list, while an
	 * unreadable subfolder only adds nothing.
	 */
	public final ArrayList<File> listFilesRecursive(File dir) {
		final ArrayList<File> files = new ArrayList<>();
		try {
			for (final File file : dir.listFiles()) {
				if (file.isFile()) {
					files.add(file);
				} else if (file.isDirectory()) {
					files.addAll(this.listFilesRecursive(file));
				}
			}
		} catch (final Exception ignored) {
		}
		return files;
	}
}
