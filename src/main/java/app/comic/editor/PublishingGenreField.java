/*
 * A text field for the genre that writes each text change into the publishing panel's metadata.
 * Unlike its sibling fields, it uses the five-argument base constructor and overrides
 * onTextChanged rather than onValueChanged.
 */
package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;
import app.helpers.FileUriHelper;

public final class PublishingGenreField extends MetadataTextField {
	public final BasicDataFragment.PublishFragment editor;

	public PublishingGenreField(BasicDataFragment.PublishFragment fragment, View root, boolean isMultiline, boolean isRequired, String hint) {
		super(root, isMultiline, isRequired, R.id.edit_comic_publishing_genre, hint);

		this.editor = fragment;
	}

	@Override
	public final void onTextChanged(String newValue) {
		editor.metadata.genre = newValue;
	}
}
