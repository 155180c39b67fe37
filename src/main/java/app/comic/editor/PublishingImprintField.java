/*
 * A text field for the imprint that copies each new value into the publishing panel's metadata.
 */
package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;

public final class PublishingImprintField extends MetadataTextField {
	public final BasicDataFragment.PublishFragment editor;

	public PublishingImprintField(BasicDataFragment.PublishFragment fragment, View root, boolean advanced, String hint) {
		super(root, advanced, R.id.edit_comic_publishing_imprint, hint);
		this.editor = fragment;
	}

	@Override
	public final void onValueChanged(String newValue) {
		// No trimming or conversion is applied before storing.
		editor.metadata.imprint = newValue;
	}
}
