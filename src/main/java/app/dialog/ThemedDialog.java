package app.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain Dialog subclass that only passes the theme resource to the platform constructor.
 */
public final class ThemedDialog extends Dialog {
    public ThemedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
