package viewer;

import android.view.View;

import app.reader5.ComicPagerFragment;

import br.com.telbetix.kuro_reader_pro.R;

/**
 * Reader steps on the UI thread after its comic opened: 2 shows the page it starts on, 3 takes the
 * splash away, 4 shows the control bars for a moment.
 */
public final class ReaderRunnable implements Runnable {

    public final ComicPagerFragment fragment;
    public final int kind;

    public ReaderRunnable(ComicPagerFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!fragment.isAdded()) return;
        switch (kind) {
            case 2:
                fragment.goToPage(fragment.startPage, false, false);
                return;
            case 3:
                View splash = fragment.activity.findViewById(R.id.comic_splash);
                if (splash != null) splash.animate().alpha(0f).setDuration(300).withEndAction(() -> splash.setVisibility(View.GONE)).start();
                return;
            case 4:
                fragment.setControlsVisible(false);
                return;
        }
    }
}
