package app.reader5;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.dialog.ComicInfoFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

/**
 * The reading state picked for the comic of a ComicInfoFragment: unread starts it over, read
 * marks every page read. The first call, from setting up the spinner (skip[0]), changes nothing.
 */
public final class ComicSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final ComicInfoFragment fragment;
    public final Spinner spinner;
    public final boolean[] skip;

    public ComicSpinnerListener(ComicInfoFragment fragment, Spinner spinner, boolean[] skip) {
        this.fragment = fragment;
        this.spinner = spinner;
        this.skip = skip;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (skip[0]) {
            skip[0] = false;
            return;
        }
        ComicBookData comic = fragment.comic;
        if (position == 1) {
            comic.currentPage = 0;
            comic.maxReadPage = 0;
            comic.readStatus = 0;
        } else if (position == 3) {
            comic.currentPage = comic.pageCount;
            comic.maxReadPage = comic.pageCount;
            comic.readStatus = 2;
        } else if (position == 2) {
            comic.currentPage = Math.max(1, Math.min(comic.currentPage, comic.pageCount - 1));
            comic.readStatus = 1;
        } else {
            return;
        }
        comic.updatedAt = System.currentTimeMillis() / 1000L;
        KuroReaderApp.getInstance().library.saveComic(comic);
        KuroReaderApp.getInstance().updateComic(comic);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
