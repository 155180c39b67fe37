/*
 * Binds the story-count text box to the story page's metadata as an int.
 */
package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import app.comic.editor.BasicDataFragment.StoryFragment;
import form.MetadataTextField;

public final class StoryCountField extends MetadataTextField {
    public final StoryFragment fragment;

    public StoryCountField(StoryFragment fragment, final View view,final boolean enabled, final int value) {
        super(view, enabled, R.id.edit_comic_story_count, value);
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(String newValue) {
        // Empty text stores -1; text that is not an integer, such as "2x", makes parseInt throw.
        fragment.metadata.storyCount = (newValue.isEmpty() ? -1 : Integer.parseInt(newValue));
    }
}
