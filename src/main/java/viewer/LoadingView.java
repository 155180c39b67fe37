package viewer;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.views.reader.PinchImageView;

import pages.PageTask;

/**
 * A page of the reader: the page image in its content frame, a spinner while it loads and a retry
 * button (clickTarget) for a page that failed. tagView carries the page's position as its tag.
 */
public final class LoadingView extends RecyclerView.ViewHolder {

    public final PinchImageView image;
    public final View content;
    public final ProgressBar spinner;
    public final View tagView;
    public final View clickTarget;
    public PageTask task;
    public boolean released;

    public LoadingView(View view) {
        super(view);
        image = view.findViewById(R.id.page_image);
        content = view.findViewById(R.id.page_content);
        spinner = view.findViewById(R.id.page_progress);
        clickTarget = view.findViewById(R.id.page_retry);
        tagView = view;
    }
}
