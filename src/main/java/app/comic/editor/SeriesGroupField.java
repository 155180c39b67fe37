package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;

/** Binds the series group box. */
public final class SeriesGroupField extends MetadataTextField {
    public final BasicDataFragment.StoryFragment fragment;

    public SeriesGroupField(BasicDataFragment.StoryFragment fragment, View view, boolean enabled, String value) {
        super(view, enabled, R.id.edit_comic_series_group, value);
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(String newValue) {
        fragment.metadata.seriesGroup = newValue;
    }
}
