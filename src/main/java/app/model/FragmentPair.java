package app.model;

import android.view.View;

import androidx.preference.Preference;

import app.misc.TileLoadListener;

/**
 * Two objects that belong together, e.g. a dialog and the screen it works for. With a kind it
 * also listens for that screen:
 * 9: a switch preference (first the settings page, second the preference), whose change the page
 * handles itself;
 * 17: the tiles of a cover being cropped (first the cover selector, second the image view), which
 * is redrawn as they arrive.
 */
public final class FragmentPair implements Preference.OnPreferenceClickListener, TileLoadListener {

    public final Object first;
    public final int kind;
    public final Object second;

    public FragmentPair(Object first, Object second) {
        this(first, 0, second);
    }

    public FragmentPair(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    @Override
    public void onLoaded() {
        ((View) second).invalidate();
    }
}
