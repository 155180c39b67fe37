/*
 * Validates the collection edit inputs after every text change. Field 0 is the name: non-empty
 * text clears its error and empty text sets the "name not empty" error. Any other field is the
 * tags input, whose error is cleared when text appears but never set, so empty tags are allowed.
 * The before- and on-change callbacks do nothing.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import br.com.telbetix.kuro_reader_pro.R;

public final class RequiredFieldWatcher implements TextWatcher {
    public final int field;
    public final CollectionInfoFragment fragment;

    public RequiredFieldWatcher(CollectionInfoFragment fragment, int field) {
        this.field = field;
        this.fragment = fragment;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        int i = this.field;
        CollectionInfoFragment collectionInfoFragment = this.fragment;
        switch (i) {
            case 0:
                if (editable.toString().length() > 0) {
                    collectionInfoFragment.nameInput.setError(null);
                    return;
                } else {
                    // Deleting the last character of the name, leaving length 0, shows this error
                    // at once, without waiting for focus to change.
                    collectionInfoFragment.nameInput.setError(collectionInfoFragment.getString(R.string.library_collection_name_not_empty));
                    return;
                }
            default:
                // An emptied tags field keeps whatever error it already had, since this branch
                // only clears.
                if (editable.toString().length() > 0) {
                    collectionInfoFragment.tagsInput.setError(null);
                    return;
                }
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.field) {
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.field) {
        }
    }
}
