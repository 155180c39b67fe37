package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;

/** Binds the story arc count box. */
public final class ArcCountField extends MetadataTextField {
    public final BasicDataFragment.StoryFragment fragment;

    public ArcCountField(BasicDataFragment.StoryFragment fragment, View view, boolean enabled, boolean showAdvanced, int value) {
        super(view, enabled, R.id.edit_comic_arc_count, value);
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(String newValue) {
        // Empty text stores -1; other text must be a whole number.
        fragment.metadata.arcCount = newValue.isEmpty() ? -1 : Integer.parseInt(newValue);
    }
}
