package widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telbetix.kuro_reader_pro.R;

/** The app's message toast: an icon, a title and an optional second line. */
public final class MessageToast {

    private MessageToast() {
    }

    public static void show(int iconRes, int titleRes, Context context, String message) {
        show(context, iconRes, context.getString(titleRes), message);
    }

    public static void show(Context context, int iconRes, int titleRes, int messageRes) {
        show(context, iconRes, context.getString(titleRes), messageRes == 0 ? null : context.getString(messageRes));
    }

    /** Callable from any thread: web look-ups report from their own. */
    public static void show(Context context, int iconRes, String title, String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(context, iconRes, title, message));
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.toast_message, null);
        ((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.toast_title)).setText(title);
        TextView text = view.findViewById(R.id.toast_text);
        text.setText(message);
        text.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(message == null ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }
}
