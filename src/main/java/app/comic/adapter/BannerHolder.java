package app.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A banner shown in a container, with an overlay drawn over the window while it is dragged
 * (AnimatorCallbackAdapter 10 removes that overlay when its bounce ends).
 */
public final class BannerHolder {

    /** Whose window holds the overlay. */
    public static final class Owner {
        public final Context context;

        public Owner(Context context) {
            this.context = context;
        }
    }

    public final Owner owner;
    public final ViewGroup container;
    public final View bannerView;
    /** The view the bounce plays on. */
    public final View bounceView;
    public View overlayView;

    public BannerHolder(Context context, ViewGroup container, View bannerView) {
        this.owner = new Owner(context);
        this.container = container;
        this.bannerView = bannerView;
        this.bounceView = bannerView;
    }

    /** Shows the banner again after it was taken away. */
    public void reload() {
        if (bannerView.getParent() == null) container.addView(bannerView);
    }
}
