package app.backup;

import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import widgets.MessageToast;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.EditComicActivity;

/** Shows how far a save has gone and, at its end, where the comic was saved or that it failed. */
public class SaveTask {

    public final EditComicActivity activity;
    public final ProgressBar progressBar;
    public final Uri uri;

    public SaveTask(EditComicActivity activity, ProgressBar progressBar, Uri uri) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.uri = uri;
    }

    public void onProgress(int percent) {
        progressBar.setProgress(percent);
    }

    public void onFinished(boolean saved) {
        if (!saved || !putInPlace()) {
            activity.findViewById(R.id.finish_saving).setVisibility(View.INVISIBLE);
            MessageToast.show(activity, R.drawable.ic_save_warning, activity.getString(R.string.edit_comic_save_error), null);
            return;
        }
        progressBar.setProgress(100);
        activity.findViewById(R.id.save_screen_saving).setVisibility(View.GONE);
        activity.findViewById(R.id.save_task_saved_screen).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.save_task_saved_path)).setText(savedPath());
    }

    /** What the saved comic is shown as. */
    protected String savedPath() {
        return uri == null ? "" : uri.toString();
    }

    /** Moves the written comic where it belongs; false when that failed. */
    protected boolean putInPlace() {
        return true;
    }
}
