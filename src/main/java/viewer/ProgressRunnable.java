package viewer;

import android.widget.ProgressBar;

import app.reader.adapter.ReaderController;
import app.reader2.ComicHolder;

import br.com.telbetix.kuro_reader_pro.R;

/** Shows how far the opening of the reader's comic got: done of total. */
public final class ProgressRunnable implements Runnable {

    public final ComicHolder holder;
    public final int total;
    public final int done;
    public final int kind;

    public ProgressRunnable(ComicHolder holder, int total, int done, int kind) {
        this.holder = holder;
        this.total = total;
        this.done = done;
        this.kind = kind;
    }

    @Override
    public void run() {
        ProgressBar progress = ((ReaderController) holder.second).host.activity.findViewById(R.id.splash_task_progress);
        if (progress != null && total > 0) progress.setProgress(done * 100 / total);
    }
}
