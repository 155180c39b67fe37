package widgets;

import android.content.Context;

import androidx.emoji2.text.s_2;

/** The name an older version gives the app's message toast (s_2): an icon and a text. */
public final class IconToast {

    private IconToast() {
    }

    public static void show(Context context, int icon, int text, int duration) {
        s_2.b(context, icon, text, duration);
    }
}
