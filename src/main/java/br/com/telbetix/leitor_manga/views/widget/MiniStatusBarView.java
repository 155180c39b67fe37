package br.com.telbetix.leitor_manga.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A small bar with the time, shown over the reader and faded out after a while (UiTask 28). */
public class MiniStatusBarView extends FrameLayout {

    public final LinearLayout contentView;
    public final TextView timeView;
    public boolean shown = true;

    public MiniStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new LinearLayout(context);
        contentView.setGravity(Gravity.CENTER);
        timeView = new TextView(context);
        contentView.addView(timeView);
        addView(contentView);
    }
}
