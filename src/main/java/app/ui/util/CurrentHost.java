package app.ui.util;

import android.app.Activity;

/** The activity on screen, where a row of an actions sheet opens its dialogs. */
public final class CurrentHost {

    private static final CurrentHost INSTANCE = new CurrentHost();

    public static CurrentHost instance() {
        return INSTANCE;
    }

    public Activity host() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }
}
