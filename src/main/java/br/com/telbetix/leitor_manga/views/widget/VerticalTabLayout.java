package br.com.telbetix.leitor_manga.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.backup.MainTabSelectedListener;
import app.dialog.ButtonActionListener;

/**
 * A column of tabs (AdvancedActionButton children). A tap checks its tab, and with syncViewPager
 * also turns viewPager to the page of the same index.
 */
public class VerticalTabLayout extends LinearLayout {

    public int selectedIndex;
    public boolean syncViewPager = true;
    public ViewPager viewPager;
    public MainTabSelectedListener tabSelectedListener;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof AdvancedActionButton) {
            child.setOnClickListener(new ButtonActionListener(this, 11, child));
        }
    }

    /** Checks the tab at index, as the page shown says. */
    public void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdvancedActionButton) {
                ((AdvancedActionButton) getChildAt(i)).setChecked(i == index);
            }
        }
    }
}
