package app.reader.zoom;

import app.model.ScreenRegion;

/** Hears taps on a page by the ninth of the screen they fall in. */
public interface RegionTapListener {

    void onRegionTapped(ScreenRegion region);
}
