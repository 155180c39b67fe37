/*
 * A text field for the publisher name that copies each new value, unchanged, into the publishing
 * panel's metadata object.
 */
package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;

public final class PublishingPublisherField extends MetadataTextField {
	public final BasicDataFragment.PublishFragment editor;

	public PublishingPublisherField(BasicDataFragment.PublishFragment fragment, View root, boolean advanced, String hint) {
		super(root, advanced, R.id.edit_comic_publishing_publisher, hint);
		this.editor = fragment;
	}

	@Override
	public final void onValueChanged(String newValue) {
		this.editor.metadata.publisher = newValue;
	}
}
