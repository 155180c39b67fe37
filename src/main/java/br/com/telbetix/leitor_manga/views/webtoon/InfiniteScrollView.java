package br.com.telbetix.leitor_manga.views.webtoon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

/** A view whose content scrolls without end; UiTask 26 follows its fling frame by frame. */
public class InfiniteScrollView extends View {

    public final OverScroller scroller;
    public float offsetX;
    public float offsetY;

    public InfiniteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
    }
}
