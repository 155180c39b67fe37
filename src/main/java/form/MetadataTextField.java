package form;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;

import app.comic.editor.MultiModeTextWatcher;

/**
 * Binds one box of the comic editor to a value of the comic's metadata: the box (a
 * TextInputLayout, or an EditText) shows the value and reports each edit to onValueChanged. A
 * number below 0 means no value and shows as an empty box. A tag field (a TagChipInputLayout)
 * reports its tags, comma-separated, to onTextChanged.
 */
public abstract class MetadataTextField {

    public final View view;

    public MetadataTextField(View root, boolean enabled, int viewId, String value) {
        this.view = root.findViewById(viewId);
        EditText text = view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
        text.setText(value == null ? "" : value);
        text.setEnabled(enabled);
        text.addTextChangedListener(new MultiModeTextWatcher(0, this));
    }

    public MetadataTextField(View root, boolean enabled, int viewId, int value) {
        this(root, enabled, viewId, value < 0 ? "" : String.valueOf(value));
    }

    public MetadataTextField(View root, boolean enabled, boolean separateByComma, int viewId, String value) {
        TagChipInputLayout tags = root.findViewById(viewId);
        this.view = tags;
        tags.separateByComma = separateByComma;
        tags.setText(value);
        tags.setEditable(enabled);
        tags.changeListener = new app.dialog.MessageDialogListener(30, this);
    }

    public void onValueChanged(String value) {
    }

    public void onTextChanged(String value) {
    }
}
