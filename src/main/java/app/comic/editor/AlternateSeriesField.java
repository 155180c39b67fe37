package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;

/** Binds the alternate series box. */
public final class AlternateSeriesField extends MetadataTextField {
    public final BasicDataFragment.StoryFragment fragment;

    public AlternateSeriesField(BasicDataFragment.StoryFragment fragment, View view, boolean enabled, String value) {
        super(view, enabled, R.id.edit_comic_alternate_series, value);
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(String newValue) {
        fragment.metadata.alternateSeries = newValue;
    }
}
