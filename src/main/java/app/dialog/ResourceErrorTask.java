/*
 * Runnable that showError posts to fill the cover selector's error view with title and message
 * both given as string resource ids. The retry listener is wrapped in ButtonActionListener action
 * 5 and set on the dismiss button, and the error view is made visible only after the texts are
 * set.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class ResourceErrorTask implements Runnable {
    public final CoverSelectorFragment fragment;
    public final TextView titleView;
    public final int titleRes;
    public final TextView messageView;
    public final int messageRes;
    public final MaterialButton button;
    public final View.OnClickListener listener;

    public ResourceErrorTask(CoverSelectorFragment fragment, TextView titleView, int titleRes, TextView messageView, int messageRes, MaterialButton button, View.OnClickListener listener) {
        this.fragment = fragment;
        this.titleView = titleView;
        this.titleRes = titleRes;
        this.messageView = messageView;
        this.messageRes = messageRes;
        this.button = button;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.titleView.setText(this.titleRes);
        this.messageView.setText(this.messageRes);
        this.button.setOnClickListener(new ButtonActionListener(this, 5, this.listener));
        this.fragment.errorView.setVisibility(View.VISIBLE);
    }
}
