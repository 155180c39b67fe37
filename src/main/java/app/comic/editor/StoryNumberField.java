/*
 * Binds the story-number text box to the story page's metadata.
 */
package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import app.comic.editor.BasicDataFragment.StoryFragment;
import form.MetadataTextField;

public final class StoryNumberField extends MetadataTextField {
    public final StoryFragment fragment;

    public StoryNumberField(StoryFragment fragment, final View view,final boolean enabled, final String value) {
        super(view, enabled, R.id.edit_comic_story_number, value);
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(String newValue) {
        // Kept as the typed string without parsing, so values like "3a" are accepted as they are.
        fragment.metadata.storyNumber = (newValue);
    }
}
