/*
 * Binds the scan-information text box on the notes page to the metadata and stores the text
 * unchanged.
 */
package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import app.comic.editor.BasicDataFragment.NotesFragment;
import form.MetadataTextField;

public final class ScanField extends MetadataTextField {
    public final NotesFragment fragment;

    public ScanField(NotesFragment fragment, final View view,final boolean enabled, final String value) {
        super(view, enabled, R.id.edit_comic_notes_scan, value);
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(String newValue) {
        // fragment.metadata is read on each edit, so text goes to the fragment's current entry.
        fragment.metadata.scanInformation = newValue;
    }
}
