package app.metadata.editor;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

/** A form for a metadata entry, reached from a search (ActionClickListener 7 fills it). */
public class MetadataEditorFragment extends Fragment {

    public TextInputLayout nameInput;
    public TextInputLayout titleInput;
    public View searchLayout;
    public View resultsLayout;
    public View formLayout;
    public boolean edited;
}
