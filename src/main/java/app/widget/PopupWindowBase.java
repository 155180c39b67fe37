package app.widget;

import android.content.Context;
import android.widget.PopupWindow;

/** The editor's menu popup: a popup window made for the context it is shown in. */
public class PopupWindowBase extends PopupWindow {

    public PopupWindowBase(Context context) {
        super(context);
    }
}
