package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.backup.BackupRestoreTask;
import app.base.BaseDialogFragment;

import br.com.telbetix.kuro_reader_pro.R;

import helpers.DialogTask;

/**
 * A progress dialog for long work: it shows messageRes (or titleRes) and a progress bar, and
 * starts its work when shown: task (with a cancel button) or callback.
 */
public class GenerateCbzDialog extends BaseDialogFragment {

    public int titleRes;
    public int messageRes;
    public DialogTask task;
    public BackupRestoreTask callback;
    public TextView statusText;
    public LinearProgressIndicator progressIndicator;
    private boolean started;

    @Override
    public void onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.dialog_progress, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusText = view.findViewById(R.id.progress_status);
        progressIndicator = view.findViewById(R.id.progress_indicator);
        int text = messageRes != 0 ? messageRes : titleRes;
        if (text != 0) statusText.setText(text);
        View cancel = view.findViewById(R.id.progress_cancel);
        cancel.setVisibility(task != null ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new CancelClickListener(3, this));
        if (!started) {
            started = true;
            if (task != null) {
                task.dialog = this;
                task.start();
            } else if (callback != null) {
                callback.start();
            }
        }
    }

    /** Shows how far the work is, from any thread. */
    public void setProgress(int done, int total) {
        View view = getView();
        if (view != null) {
            view.post(() -> {
                progressIndicator.setIndeterminate(false);
                progressIndicator.setMax(Math.max(total, 1));
                progressIndicator.setProgress(done);
            });
        }
    }
}
