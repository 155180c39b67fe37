/*
 * A text field for the publishing format that copies each new value into the publishing panel's
 * metadata.
 */
package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;

public final class PublishingFormatField extends MetadataTextField {
	public final BasicDataFragment.PublishFragment editor;

	public PublishingFormatField(BasicDataFragment.PublishFragment fragment, View root, boolean advanced, String hint) {
		super(root, advanced, R.id.edit_comic_publishing_format, hint);

		this.editor = fragment;
	}

	@Override
	public final void onValueChanged(String newValue) {
		// The string is stored as given, with no trimming or conversion.
		editor.metadata.format = newValue;
	}
}
