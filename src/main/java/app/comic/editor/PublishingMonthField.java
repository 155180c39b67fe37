/*
 * A text field for the publishing month that writes each change into the publishing panel's
 * metadata as an integer.
 */
package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;

public final class PublishingMonthField extends MetadataTextField {
	public final BasicDataFragment.PublishFragment editor;

	public PublishingMonthField(BasicDataFragment.PublishFragment fragment, View root, boolean advanced, int type) {
		super(root, advanced, R.id.edit_comic_publishing_month, type);
		editor = fragment;
	}

	@Override
	public final void onValueChanged(String newValue) {
		// An empty field stores -1, the same marker the clear action uses, and "3" stores 3;
		// non-numeric text makes parseInt throw NumberFormatException.
		int parseMonth = newValue.isEmpty() ? -1 : Integer.parseInt(newValue);
		editor.metadata.month = parseMonth;
	}
}
