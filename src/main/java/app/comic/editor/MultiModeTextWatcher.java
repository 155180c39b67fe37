/*
 * Routes text-change events from several kinds of widget through one watcher, choosing behaviour
 * by mode. Mode 0 forwards each finished edit to a metadata text field. Modes 2 and 3 start list
 * filtering as the text changes. Any other mode turns comma-ended input in a tag chip layout into
 * tags and notifies its change listener.
 */
package app.comic.editor;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Filterable;

import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;

import app.dialog.LanguageAdapter;
import app.dialog.LanguageSelectorFragment;
import app.comic.adapter.ItemFilter;
import form.MetadataTextField;
import reader.FilterCompleteListener;
import app.reader5.ThemeChangeListener;
import androidx.appcompat.widget.SearchView;

/**
 * One watcher shared by several widgets. mode decides how target is cast: 0 is MetadataTextField,
 * 2 ThemeChangeListener, 3 LanguageSelectorFragment, and any other value
 * TagChipInputLayout. A target of the wrong type throws ClassCastException.
 */
public final class MultiModeTextWatcher implements TextWatcher {

    public final int mode;
    public final Object target;

    public MultiModeTextWatcher(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    private void onEditableChanged(Editable s) {

    }

    private void onBeforeTextEvent(int start, int count, int after, CharSequence s) {

    }

    private void onTextRemoved(int start, int count, int after, CharSequence s) {

    }

    private void onTextInserted(int start, int count, int before, CharSequence s) {

    }

    private void onTextReplaced(int start, int count, int before, CharSequence s) {

    }

    private void onRangeChanged(int start, int count, int before, CharSequence s) {

    }

    private void onSequenceChanged(int start, int count, int before, CharSequence s) {

    }

    private void onCountChanged(int start, int count, int before, CharSequence s) {

    }

    private void onEditableEdited(Editable s) {

    }

    private void onEditableFinished(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) { }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only modes 2 and 3 act here; other modes wait for afterTextChanged.
        switch (mode) {
            case 0 -> {}
            case 2 -> {
                ThemeChangeListener onThemeListener = (ThemeChangeListener) target;
                if (onThemeListener.adapter != null) {
                    // The text length at this moment is passed on with the filter request, so the
                    // completion listener receives the length that was typed when filtering
                    // started.
                    int onTextChangedLength = s.length();
                    ((Filterable) onThemeListener.adapter).getFilter().filter(s, new FilterCompleteListener(this, onTextChangedLength));
                }
            }
            case 3 -> {
                final LanguageAdapter adapter =
                        ((LanguageSelectorFragment) target).adapter;
                // Each keystroke starts a new filter pass over the language list with the current
                // text.
                new ItemFilter(adapter, 8).filter(s);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (mode) {
            // Sends the whole current text on every change, so the field's onValueChanged sees
            // each intermediate value as it is typed.
            case 0 -> {
                final String value = editable.toString();
                ((MetadataTextField) target).onValueChanged(value);
            }
            case 2 -> {

            }
            case 3 -> {

            }
            default -> {
                final TagChipInputLayout tagChipInput = ((TagChipInputLayout)target);
                    // While the layout sets this flag, edits make no tags and notify no one.
                    if (tagChipInput.ignoreTextChanges) {
                        return;
                    }

                    if (tagChipInput.separateByComma) {
                        // Trimming means trailing spaces after a comma do not stop the comma from
                        // closing a tag.
                        final String text = editable.toString().trim();

                        // uma vírgula final não escapada fecha a tag atual
                        if (text.endsWith(",") && text.length() != 1 && text.charAt(text.length() - 2) != '\\') {
                            final String tag = text.substring(0, text.length() - 1);
                            // Escaped commas inside the tag are stored as "&comma;", so a\,b,
                            // becomes tag a&comma;b.
                            tagChipInput.addTag(tag != null ? tag.replace("\\,", "&comma;") : "");
                            final app.dialog.MessageDialogListener listener = tagChipInput.changeListener;
                            if (listener != null) {
                                listener.onTagsChanged(tagChipInput.getText());
                            }
                            // Clearing fires afterTextChanged again with empty text, which does
                            // not end with a comma, so that second pass adds no tag.
                            editable.clear();
                        }
                    } else {
                        // Without comma separation no tags are created here; the listener is told
                        // of the current tags on every edit.
                        final app.dialog.MessageDialogListener listener = tagChipInput.changeListener;
                        if (listener != null) {
                            listener.onTagsChanged(tagChipInput.getText());
                        }
                    }
            }
        }
    }
}
