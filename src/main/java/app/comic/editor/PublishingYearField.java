/*
 * Binds the publishing-year text box to the publish page's metadata as an int.
 */
package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import app.comic.editor.BasicDataFragment.PublishFragment;
import form.MetadataTextField;

public final class PublishingYearField extends MetadataTextField {
    public final PublishFragment fragment;

    public PublishingYearField(final PublishFragment fragment, final View view,final boolean enabled, final int value) {
        super(view, enabled, R.id.edit_comic_publishing_year, value);
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(String newValue) {
        // Empty text stores -1, so clearing the box marks the year unset; text that is not an
        // integer, such as "19a", makes parseInt throw.
        fragment.metadata.year = (newValue.isEmpty() ? -1 : Integer.parseInt(newValue));
    }
}
