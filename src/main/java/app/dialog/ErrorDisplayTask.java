package app.dialog;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * Fills the cover selector's error panel with a title resource and a plain string message, then
 * shows it. It is run through a post on the error view.
 */
public final class ErrorDisplayTask implements Runnable {
    public final CoverSelectorFragment fragment;
    public final TextView titleView;
    public final int titleRes;
    public final TextView messageView;
    public final String message;
    public final MaterialButton button;
    public final View.OnClickListener listener;

    public ErrorDisplayTask(CoverSelectorFragment coverSelectorFragment, TextView textView, int i, TextView textView2, String str, MaterialButton materialButton, View.OnClickListener onClickListener) {
        this.fragment = coverSelectorFragment;
        this.titleView = textView;
        this.titleRes = i;
        this.messageView = textView2;
        this.message = str;
        this.button = materialButton;
        this.listener = onClickListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.titleView.setText(this.titleRes);
        this.messageView.setText(this.message);
        // The given retry listener is wrapped rather than set directly on the button.
        this.button.setOnClickListener(new ButtonActionListener(this, 6, this.listener));
        // 0 is View.VISIBLE. The panel is shown only after its texts and button are set.
        this.fragment.errorView.setVisibility(0);
    }
}
