package app.reader5;

import android.view.View;

import app.tasks.UiTask;

/** The reader's mini status bar and what hides it once it has been left alone long enough. */
public final class StatusBarHolder {

    public final View statusBar;

    public StatusBarHolder(View statusBar) {
        this.statusBar = statusBar;
    }

    /** Called by RepeatingTimerTask when the bar has not been touched for its timeout. */
    public void onTimeout() {
        statusBar.post(new UiTask(28, this));
    }
}
