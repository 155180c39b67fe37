/*
 * Updates the reader activity held as a ReaderHelper's target. Kind 0 posts
 * ActivityRefreshRunnable kind 1, which reopens the reader. Any other kind shows the progress bar
 * and the sub-text view and sets the downloading title. The non-zero branch changes views
 * directly, so it must itself run on the UI thread.
 */
package app.reader;

import android.view.View;

import app.reader4.ReaderHelper;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

public final class LoadingIndicatorRunnable implements Runnable {
    public final int kind;
    public LoadingIndicatorRunnable(ReaderHelper holder, int kind){
        this.kind=kind;
        this.holder=holder;
    }
    public final ReaderHelper holder;
    @Override public final void run(){
        switch(kind){
            case 0:{
                // holder.target has to be a ModularReaderActivity, or this cast throws.
                ModularReaderActivity activity = (ModularReaderActivity)holder.target;
                activity.runOnUiThread(new ActivityRefreshRunnable(activity, 1));
                return;
            }
            default:{
                ModularReaderActivity activity = (ModularReaderActivity)holder.target;
                // The subtext is cleared before the downloading title is set.
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.taskSubTextView.setVisibility(View.VISIBLE);
                activity.taskSubTextView.setText("");
                activity.taskTextView.setText(R.string.downloading_file);
            }
        }
    }
}
