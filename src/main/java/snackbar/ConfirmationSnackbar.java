package snackbar;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.ContentViewCallback;

/** A short confirmation shown at the bottom of parent, with the app's own layout (content). */
public final class ConfirmationSnackbar extends BaseTransientBottomBar<ConfirmationSnackbar> {

    public ConfirmationSnackbar(ViewGroup parent, View content) {
        super(parent, content, new ContentViewCallback() {
            @Override
            public void animateContentIn(int delay, int duration) {
            }

            @Override
            public void animateContentOut(int delay, int duration) {
            }
        });
        setDuration(LENGTH_LONG);
    }
}
