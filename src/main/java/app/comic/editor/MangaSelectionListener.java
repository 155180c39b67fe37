package app.comic.editor;

import android.view.View;
import android.widget.AdapterView;

/**
 * The manga choice of the publishing tab. Positions 3 and 4 of the list are the stored values 5
 * and 4: the list shows "right to left" before plain "yes".
 */
public final class MangaSelectionListener implements AdapterView.OnItemSelectedListener {
    public final BasicDataFragment.PublishFragment fragment;

    public MangaSelectionListener(BasicDataFragment.PublishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.metadata.manga = position == 3 ? 5 : position == 4 ? 4 : position + 1;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
