/*
 * Runnable that showErrorMessage posts to fill the cover selector's error view with a title
 * resource and a plain-string message. It wraps the given retry listener in ButtonActionListener
 * action 6, sets it on the dismiss button, and makes the error view visible last, after both texts
 * are in place.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class ErrorDisplayTask implements Runnable {
    public final CoverSelectorFragment fragment;
    public final TextView titleView;
    public final int titleRes;
    public final TextView messageView;
    public final String message;
    public final MaterialButton button;
    public final View.OnClickListener listener;

    public ErrorDisplayTask(CoverSelectorFragment fragment, TextView titleView, int titleRes, TextView messageView, String message, MaterialButton button, View.OnClickListener listener) {
        this.fragment = fragment;
        this.titleView = titleView;
        this.titleRes = titleRes;
        this.messageView = messageView;
        this.message = message;
        this.button = button;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.titleView.setText(this.titleRes);
        // The message can be null when no error text was found, which leaves this view empty.
        this.messageView.setText(this.message);
        this.button.setOnClickListener(new ButtonActionListener(this, 6, this.listener));
        this.fragment.errorView.setVisibility(View.VISIBLE);
    }
}
