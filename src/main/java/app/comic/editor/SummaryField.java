/*
 * Binds the summary text box to the story page's metadata, using the edit_comic_notes_summary id.
 */
package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import app.comic.editor.BasicDataFragment.StoryFragment;
import form.MetadataTextField;

public final class SummaryField extends MetadataTextField {
    public final StoryFragment fragment;

    public SummaryField(StoryFragment fragment, final View view,final boolean enabled, final String value) {
        super(view, enabled, R.id.edit_comic_notes_summary, value);
        this.fragment = fragment;
    }


    @Override
    public void onValueChanged(String newValue) {
        // Stores the typed text unchanged, reading fragment.metadata on each edit.
        fragment.metadata.summary = newValue;
    }
}
