package app.ui;

import app.backup.StartupScreenController;
import app.tasks.UiTask;

import br.com.telbetix.leitor_manga.FlexMainActivity;

/**
 * A step posted to the UI thread, chosen by kind. 22: the library finished loading (target is
 * the UiTask that loaded it for the main screen). 23: the main screen's splash goes away (target
 * is its StartupScreenController).
 */
public final class DelayedRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public DelayedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 22:
                ((FlexMainActivity) ((UiTask) target).target).s();
                return;
            case 23:
                ((StartupScreenController) target).activity.t();
                return;
        }
    }
}
