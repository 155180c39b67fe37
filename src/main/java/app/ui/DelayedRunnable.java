package app.ui;

import android.view.View;
import android.widget.ImageView;

import app.backup.StartupScreenController;
import app.reader.DownloadTask;
import app.tasks.UiTask;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

/**
 * A step posted to the UI thread, chosen by kind.
 * 0, 1, 13, 27, 28: a thumbnail could not be loaded (target is its BaseImageTarget); its view shows
 * the broken image.
 * 11, 26: a file is being copied before it opens (target is the DownloadTask of a reader).
 * 22: the library finished loading (target is the UiTask that loaded it for the main screen).
 * 23: the main screen's splash goes away (target is its StartupScreenController).
 * 25: the storage mode changed (target is a Context); the app starts again.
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
            case 0:
            case 1:
            case 13:
            case 27:
            case 28:
                ((ImageView) ((BaseImageTarget) target).target).setImageResource(R.drawable.ic_broken_image);
                return;
            case 11: {
                ModularReaderActivity activity = (ModularReaderActivity) ((DownloadTask) target).owner;
                activity.taskTextView.setText(R.string.copying_file);
                activity.taskTextView.setVisibility(View.VISIBLE);
                activity.taskSubTextView.setVisibility(View.VISIBLE);
                return;
            }
            case 26: {
                ViewerActivity activity = (ViewerActivity) ((DownloadTask) target).owner;
                activity.splashTaskText.setText(R.string.copying_file);
                activity.splashTaskText.setVisibility(View.VISIBLE);
                activity.splashTaskTextSub.setVisibility(View.VISIBLE);
                activity.splashProgress.setVisibility(View.VISIBLE);
                return;
            }
            case 25:
                KuroReaderApp.getInstance().restartApp();
                return;
            case 22:
                ((FlexMainActivity) ((UiTask) target).target).onLibraryLoaded();
                return;
            case 23:
                ((StartupScreenController) target).activity.hideSplash();
                return;
        }
    }
}
