package br.com.telbetix.leitor_manga.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.backup.BackgroundTask;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

/**
 * A small bar with the time and the battery's charge, shown over the reader (each part as
 * reader_status_clock and reader_status_battery say) and faded out after a while (UiTask 28).
 */
public class MiniStatusBarView extends FrameLayout {

    public final LinearLayout contentView;
    public final TextView timeView;
    public final TextView batteryView;
    public boolean shown = true;

    public MiniStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new LinearLayout(context);
        contentView.setGravity(Gravity.CENTER);
        timeView = new TextView(context);
        timeView.setId(R.id.status_clock);
        batteryView = new TextView(context);
        batteryView.setId(R.id.status_battery);
        batteryView.setPadding(Math.round(8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        contentView.addView(timeView);
        contentView.addView(batteryView);
        addView(contentView);
        timeView.setVisibility(KuroReaderApp.getInstance().preferences.getBoolean("reader_status_clock", true) ? View.VISIBLE : View.GONE);
        batteryView.setVisibility(KuroReaderApp.getInstance().preferences.getBoolean("reader_status_battery", true) ? View.VISIBLE : View.GONE);
        // The Reader settings' "Small status bar" (mini_status_bar) shows or hides the whole bar.
        setVisibility(KuroReaderApp.getInstance().preferences.getBoolean("mini_status_bar", true) ? View.VISIBLE : View.GONE);
    }

    /** The clock runs while the bar is on screen (BackgroundTask 14). */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new BackgroundTask(14, this).start();
    }
}
