package app.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import br.com.telbetix.kuro_reader_pro.R;

/**
 * Base of the app's dialogs. A subclass inflates its content in onCreateContentView into the
 * container given; it is shown as a card over the screen, or over the whole screen when
 * isFullScreen() says so. Back goes to onBackPressed(), which closes the dialog.
 */
public class BaseDialogFragment extends DialogFragment {

    /** Told when the dialog closes, so the list that opened it can show the change. */
    public Runnable onClosed;

    public void onCreateContentView(LayoutInflater inflater, ViewGroup container) {
    }

    public boolean hasContentView() {
        return true;
    }

    public boolean hasDialogTitle() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    /** Whether a touch outside the card closes the dialog. */
    public boolean isTouchDismissable() {
        return true;
    }

    public void onBackPressed() {
        dismiss();
    }

    /** Closes the dialog; safe to call from any thread. */
    public void closeDialog(boolean allowStateLoss, boolean fromDismiss) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAdded()) dismissAllowingStateLoss();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getTheme() == 0 || isFullScreen()) {
            setStyle(hasDialogTitle() ? STYLE_NORMAL : STYLE_NO_TITLE, isFullScreen() ? R.style.CurrentTheme_FullScreenDialog : R.style.CurrentTheme_Dialog);
        }
        setCancelable(isCancelable());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        if (!isFullScreen()) {
            content.setBackgroundResource(R.drawable.dialog_background);
        }
        if (hasContentView()) {
            onCreateContentView(inflater, content);
            onBuildContent(inflater, content);
            inflateLayout(inflater, content);
            onCreateView(inflater, content);
        }
        return content;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(isCancelable() && isTouchDismissable());
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isCancelable()) {
                    onBackPressed();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
        }
        refreshLayout(getView());
    }

    /** Sizes the dialog window again, e.g. after the screen turned. */
    public void refreshLayout(View view) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            if (isFullScreen()) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                int width = Math.min(getResources().getDisplayMetrics().widthPixels * 9 / 10,
                        Math.round(480 * getResources().getDisplayMetrics().density));
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted: the dialog closes before the change is stored.
        if (onClosed != null) new Handler(Looper.getMainLooper()).post(onClosed);
    }

    // Other names the dialogs give the same steps.

    public void onBuildContent(LayoutInflater inflater, ViewGroup container) {
    }

    public void inflateLayout(LayoutInflater inflater, ViewGroup container) {
    }

    public void onCreateView(LayoutInflater inflater, ViewGroup container) {
    }

    public void dismissDialog(boolean allowStateLoss, boolean fromDismiss) {
        closeDialog(allowStateLoss, fromDismiss);
    }

    public void setInteractive(boolean interactive) {
        setCancelable(interactive);
    }
}
