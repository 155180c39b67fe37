package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;

/** Binds the story arc number box. */
public final class ArcNumberField extends MetadataTextField {
    public final BasicDataFragment.StoryFragment fragment;

    public ArcNumberField(BasicDataFragment.StoryFragment fragment, View view, boolean enabled, String value) {
        super(view, enabled, R.id.edit_comic_arc_number, value);
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(String newValue) {
        fragment.metadata.storyArcNumber = newValue;
    }
}
