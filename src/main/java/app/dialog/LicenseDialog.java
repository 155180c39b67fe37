package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseDialogFragment;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import com.google.android.material.button.MaterialButton;

/**
 * The app's message dialog: an icon, a title, a message or a layout of its own, an OK button and
 * optionally a cancel button. A dialog with a key can be shown once only (markShown), or offer
 * "do not show again" (setDontShowKey with rememberChoice).
 */
public class LicenseDialog extends BaseDialogFragment {

    private static final String PREFIX = "dialog_shown_";

    public int iconRes;
    public int layoutRes;
    public int titleRes;
    public int messageRes;
    public boolean cancelable = true;
    public boolean hasNegative;
    public boolean rememberChoice;
    /** The OK button is enabled only after this many milliseconds. */
    public int delayMillis;
    public String dontShowKey;
    public DialogListener listener;
    private CheckBox dontShowBox;

    public static LicenseDialog newInstance() {
        return new LicenseDialog();
    }

    /** False once a dialog with this key was shown for good. */
    public static boolean shouldShow(String key) {
        return !KuroReaderApp.getInstance().preferences.getBoolean(PREFIX + key, false);
    }

    public void markShown(String key) {
        KuroReaderApp.getInstance().preferences.putBoolean(PREFIX + key, true);
    }

    public void setDontShowKey(String key) {
        this.dontShowKey = key;
    }

    /** The same as configure. */
    public void setup(int titleRes, int messageRes, boolean cancelable, boolean hasNegative, DialogListener listener) {
        configure(titleRes, messageRes, cancelable, hasNegative, listener);
    }

    public void configure(int titleRes, int messageRes, boolean cancelable, boolean hasNegative, DialogListener listener) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.cancelable = cancelable;
        this.hasNegative = hasNegative;
        this.listener = listener;
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public void onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.dialog_message, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView icon = view.findViewById(R.id.message_icon);
        if (iconRes != 0) icon.setImageResource(iconRes); else icon.setVisibility(View.GONE);
        TextView title = view.findViewById(R.id.message_title);
        if (titleRes != 0) title.setText(titleRes); else title.setVisibility(View.GONE);
        TextView message = view.findViewById(R.id.message_text);
        if (messageRes != 0) message.setText(messageRes); else message.setVisibility(View.GONE);
        if (layoutRes != 0) {
            getLayoutInflater().inflate(layoutRes, (FrameLayout) view.findViewById(R.id.message_custom), true);
        }
        dontShowBox = view.findViewById(R.id.message_dont_show);
        dontShowBox.setVisibility(rememberChoice && dontShowKey != null ? View.VISIBLE : View.GONE);
        MaterialButton positive = view.findViewById(R.id.message_positive);
        positive.setOnClickListener(v -> {
            if (listener != null) listener.onDialogConfirmed();
            dismiss();
        });
        if (delayMillis > 0) {
            positive.setEnabled(false);
            new Handler(Looper.getMainLooper()).postDelayed(() -> positive.setEnabled(true), delayMillis);
        }
        MaterialButton negative = view.findViewById(R.id.message_negative);
        negative.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        negative.setOnClickListener(v -> {
            if (listener != null) listener.onDialogClosed();
            dismiss();
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dontShowBox != null && dontShowBox.isChecked() && dontShowKey != null) {
            markShown(dontShowKey);
        }
        if (listener != null) listener.onDismiss();
    }
}
