package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;

/** Binds the cover artists box (tags: one per name, comma-separated). */
public final class CoverArtistField extends MetadataTextField {
    public final BasicDataFragment.AuthorsFragment fragment;

    public CoverArtistField(BasicDataFragment.AuthorsFragment fragment, View view, boolean enabled, boolean separateByComma, String value) {
        super(view, enabled, separateByComma, R.id.edit_comic_cover_artist, value);
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String newValue) {
        fragment.metadata.coverArtist = newValue;
    }
}
