/*
 * Non-cancelable dialog that offers status options for the given comics through a radio group. The
 * comic list comes from the arguments and is saved across recreation; in onCreate the arguments
 * win over saved state when both hold a list. Only the save button is wired here: it gets a
 * ClickHandler with code 25 and this dialog, whose statusGroup field exposes the radio group.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import br.com.telbetix.kuro_reader_pro.R;

import app.comic.editor.ClickHandler;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

import app.base.BaseDialogFragment;

import java.util.ArrayList;
import model.Comic;

public class SetStatusDialog extends BaseDialogFragment {

	public static SetStatusDialog newInstance(ArrayList<ComicBookData> comics) {
		final SetStatusDialog dialog = new SetStatusDialog();
		dialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
		final Bundle b = new Bundle();
		b.putParcelableArrayList("comics", comics);
		dialog.setArguments(b);
		return dialog;
	}

	/**
	 * Starts empty, so a missing list leaves the field non-null.
	 */
	public ArrayList<ComicBookData> comics = new ArrayList<>();
	public View rootView;
	public RadioGroup statusGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			final ArrayList<ComicBookData> comics = savedInstanceState.getParcelableArrayList("comics");
			if (comics != null) {
				this.comics = savedInstanceState.getParcelableArrayList("comics");
			}
		}
		if (getArguments() != null) {
			final ArrayList<ComicBookData> comics = getArguments().getParcelableArrayList("comics");
			if (comics != null) {
				this.comics = getArguments().getParcelableArrayList("comics");
			}
		}
	}

	@Override
	public boolean isCancelable() {
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (this.comics != null) {
			outState.putParcelableArrayList("comics", this.comics);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreateView(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.dialog_set_status, container, true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.rootView = view;
		// A public field, so whoever holds the dialog can reach the checked option once the view
		// exists.
		this.statusGroup = view.findViewById(R.id.status_options);
		// The local is bound to the save button.
		final View cancelButton = view.findViewById(R.id.save_button);
		cancelButton.setOnClickListener(new ClickHandler(25, this));
	}
}
