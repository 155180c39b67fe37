package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;

/** Binds the colorists box (tags: one per name, comma-separated). */
public final class ColoristField extends MetadataTextField {
    public final BasicDataFragment.AuthorsFragment fragment;

    public ColoristField(BasicDataFragment.AuthorsFragment fragment, View view, boolean enabled, boolean separateByComma, String value) {
        super(view, enabled, separateByComma, R.id.edit_comic_colorist, value);
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String newValue) {
        fragment.metadata.colorist = newValue;
    }
}
