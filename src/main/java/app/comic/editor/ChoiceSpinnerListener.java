/*
 * Writes the age rating chosen in a spinner into the publishing panel's metadata, looking up the
 * selected label by its position in the items array.
 */
package app.comic.editor;

import android.view.View;
import android.widget.AdapterView;

import rating.AgeRatingNames;

public final class ChoiceSpinnerListener implements AdapterView.OnItemSelectedListener {
	public final BasicDataFragment.PublishFragment editor;
	public final String[] items;

	public ChoiceSpinnerListener(BasicDataFragment.PublishFragment editor, String[] items) {
		this.editor = editor;
		this.items = items;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
		// The first item resets the value to its default
		if (pos != 0) {
			// items must match the order of the spinner's entries, because pos indexes it
			// directly; AgeRatingNames.valueOf turns the label into the stored value.
			editor.metadata.ageRating = AgeRatingNames.valueOf(items[pos]);
		} else editor.metadata.ageRating = 1;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
