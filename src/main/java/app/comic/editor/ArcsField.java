package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;

/** Binds the story arcs box (tags: one per name, comma-separated). */
public final class ArcsField extends MetadataTextField {
    public final BasicDataFragment.StoryFragment fragment;

    public ArcsField(BasicDataFragment.StoryFragment fragment, View view, boolean enabled, boolean separateByComma, String value) {
        super(view, enabled, separateByComma, R.id.edit_comic_arcs, value);
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String newValue) {
        fragment.metadata.storyArc = newValue;
    }
}
