package viewer;

import app.reader.adapter.ReaderController;
import app.reader2.ComicHolder;
import app.reader5.ComicPagerFragment;

/**
 * Steps on the UI thread once a comic is open (holder is its loading ComicHolder). Kind 0 puts
 * the pages in the reader; kind 1 returns to the page of a reader restored after recreation.
 */
public final class LoadedRunnable implements Runnable {

    public final ComicHolder holder;
    public final int kind;

    public LoadedRunnable(ComicHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        ComicPagerFragment fragment = ((ReaderController) holder.second).host;
        if (!fragment.isAdded()) return;
        if (kind == 0) {
            fragment.showPages();
        } else {
            fragment.goToPage(fragment.startPage, false, false);
        }
    }
}
