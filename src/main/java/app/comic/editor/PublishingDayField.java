/*
 * A text field for the publishing day that writes each change into the publishing panel's metadata
 * as an integer.
 */
package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;

public final class PublishingDayField extends MetadataTextField {
	public final BasicDataFragment.PublishFragment editor;

	public PublishingDayField(BasicDataFragment.PublishFragment fragment, View root,
					   boolean advanced, int type) {
		super(root, advanced, R.id.edit_comic_publishing_day, type);
		this.editor = fragment;
	}

	@Override
	public final void onValueChanged(String newValue) {
		// An empty field stores -1, the marker for no day, and "07" stores 7; text that is not a
		// whole number makes parseInt throw NumberFormatException.
		int parseDay = newValue.isEmpty() ? -1 : Integer.parseInt(newValue);
		editor.metadata.day = parseDay;
	}
}
