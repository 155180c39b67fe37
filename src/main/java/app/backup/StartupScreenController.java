/*
 * Startup callbacks for the main activity: when the startup UI is due it reveals the authenticate
 * button and hides the splash progress, and when loading completes it clears controlsVisible and
 * queues a follow-up task on the UI thread.
 */
package app.backup;

import android.view.View;

import app.base.CursorCloser;
import app.comic.editor.ClickHandler;
import app.ui.DelayedRunnable;
import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.FlexMainActivity;

public final class StartupScreenController extends CursorCloser {

    public final FlexMainActivity activity;

    public StartupScreenController(FlexMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void showStartupUi() {
        // Each view is looked up and null-checked, so layouts without these views are left
        // unchanged.
        if (activity.findViewById(R.id.authenticate_app) != null) {
            activity.findViewById(R.id.authenticate_app).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.authenticate_app).setOnClickListener(new ClickHandler( 14, this));
        }
        if (activity.findViewById(R.id.splash_progress) != null) {
            activity.findViewById(R.id.splash_progress).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onIdle() {

    }

    @Override
    public final void onLoadComplete() {
        activity.controlsVisible = false;
        activity.runOnUiThread(new DelayedRunnable(23, this));
    }
}
