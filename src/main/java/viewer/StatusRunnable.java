package viewer;

import android.view.View;
import android.widget.TextView;

import app.reader.adapter.ReaderController;
import app.reader2.ComicHolder;

import br.com.telbetix.kuro_reader_pro.R;

/** Shows a loading status under the reader's splash; showSpinner shows its progress bar too. */
public final class StatusRunnable implements Runnable {

    public final ComicHolder holder;
    public final boolean showSpinner;
    public final boolean indeterminate;
    public final String text;
    public final int kind;

    public StatusRunnable(ComicHolder holder, boolean showSpinner, boolean indeterminate, String text, int kind) {
        this.holder = holder;
        this.showSpinner = showSpinner;
        this.indeterminate = indeterminate;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        android.app.Activity activity = ((ReaderController) holder.second).host.activity;
        TextView status = activity.findViewById(R.id.splash_task_text);
        if (status != null) status.setText(text);
        View progress = activity.findViewById(R.id.splash_task_progress);
        if (progress != null) progress.setVisibility(showSpinner ? View.VISIBLE : View.GONE);
    }
}
