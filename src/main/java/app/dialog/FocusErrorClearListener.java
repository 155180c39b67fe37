/*
 * Clears the validation error of the collection name input (mode 0) or, for any other mode, the
 * tags input, on every focus change, whether the field gains or loses focus.
 */
package app.dialog;

import android.view.View;

public final class FocusErrorClearListener implements View.OnFocusChangeListener {
    public final int mode;
    public final CollectionInfoFragment target;

    public FocusErrorClearListener(final CollectionInfoFragment target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0: this.target.nameInput.setError(null); break;
            default: this.target.tagsInput.setError(null);
        }
    }
}
