package br.com.telbetix.leitor_manga.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The main screen's side menu. Its first child is the menu, its second the content; open()
 * slides the content aside to show the menu and close() slides it back.
 */
public class ContentSlideView extends FrameLayout {

    private boolean opened;

    public ContentSlideView(Context context) {
        super(context);
    }

    public ContentSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View menu() {
        return getChildAt(0);
    }

    private View content() {
        return getChildAt(1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menu().setVisibility(INVISIBLE);
        content().setOnClickListener(null);
    }

    public boolean isOpen() {
        return opened;
    }

    public void open() {
        if (opened) return;
        opened = true;
        menu().setVisibility(VISIBLE);
        content().animate().translationX(menu().getWidth()).setDuration(200).start();
    }

    public void close() {
        if (!opened) return;
        opened = false;
        content().animate().translationX(0).setDuration(200).withEndAction(() -> {
            if (!opened) menu().setVisibility(INVISIBLE);
        }).start();
    }

    public void toggle() {
        if (opened) close(); else open();
    }
}
