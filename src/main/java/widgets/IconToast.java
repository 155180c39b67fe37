package widgets;

import android.content.Context;


/** The name an older version gives the app's message toast (MessageToast): an icon and a text. */
public final class IconToast {

    private IconToast() {
    }

    public static void show(Context context, int icon, int text, int duration) {
        MessageToast.show(context, icon, text, duration);
    }
}
