package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;

/** Binds the writers box (tags: one per name, comma-separated). */
public final class AuthorField extends MetadataTextField {
    public final BasicDataFragment.AuthorsFragment fragment;

    public AuthorField(BasicDataFragment.AuthorsFragment fragment, View view, boolean enabled, boolean separateByComma, String value) {
        super(view, enabled, separateByComma, R.id.edit_comic_author, value);
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String newValue) {
        fragment.metadata.writer = newValue;
    }
}
