package app.reader.zoom;

import v4.ScreenRegion;

/** Hears taps on a page by the ninth of the screen they fall in. */
public interface RegionTapListener {

    void onRegionTapped(ScreenRegion region);
}
