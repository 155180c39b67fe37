package app.widget;

import android.content.Context;
import android.widget.PopupWindow;

/** A popup whose dismiss is animated by the subclass; superDismiss closes it at once. */
public class PopupWindowBase extends PopupWindow {

    public PopupWindowBase(Context context) {
        super(context);
    }

    public final void superDismiss() {
        super.dismiss();
    }
}
