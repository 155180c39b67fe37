package app.ui.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.helpers.SnackbarStyle;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.ContentViewCallback;

/** A bar at the bottom of a screen with a message and one button that closes it. */
public final class ConfirmationSnackbar extends BaseTransientBottomBar<ConfirmationSnackbar> {

    public static final SnackbarStyle STYLE = new SnackbarStyle(BaseTransientBottomBar.LENGTH_LONG);

    public final View content;

    public ConfirmationSnackbar(ViewGroup parent, View content) {
        super(parent, content, new ContentViewCallback() {
            @Override
            public void animateContentIn(int delay, int duration) {
            }

            @Override
            public void animateContentOut(int delay, int duration) {
            }
        });
        this.content = content;
        setDuration(STYLE.duration);
    }

    public void setMessage(int res) {
        ((TextView) content.findViewById(R.id.snackbar_text)).setText(res);
    }
}
