package pager;

import androidx.viewpager2.widget.ViewPager2;

/** The accessibility actions of a ViewPager2, which move its pages. */
public class PagerAccessibility {
    public final ViewPager2 viewPager;

    public PagerAccessibility(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }
}
