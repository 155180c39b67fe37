/*
 * Writes the black-and-white spinner choice into the publish page's metadata as the position plus
 * one.
 */
package app.comic.editor;

import android.view.View;
import android.widget.AdapterView;

public final class BlackWhiteSelectionListener implements AdapterView.OnItemSelectedListener {
    public final BasicDataFragment.PublishFragment fragment;

    public BlackWhiteSelectionListener(BasicDataFragment.PublishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 3 store 1 to 4; for example, position 2 stores 3. Any other position
        // leaves blackAndWhite unchanged. fragment.metadata is read on each selection.
        if (position == 0) {
            fragment.metadata.blackAndWhite = 1;
        } else if (position == 1) {
            fragment.metadata.blackAndWhite = 2;
        } else if (position == 2) {
            fragment.metadata.blackAndWhite = 3;
        } else if (position == 3) {
            fragment.metadata.blackAndWhite = 4;
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
