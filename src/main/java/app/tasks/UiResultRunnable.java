package app.tasks;

import android.graphics.Bitmap;
import android.view.View;

import viewer.LoadingView;

/**
 * A step run on the UI thread, chosen by kind. 6: metadata was scraped from a web page (first is
 * the scrape's ComicEditorFileLauncher, second the ComicEditorNewActivity, third the
 * metadata.ComicManager); it goes into the editor. 12: a reader page finished decoding (third is
 * its LoadingView, second the bitmap, or null when the page came as tiles).
 */
public final class UiResultRunnable implements Runnable {

    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public UiResultRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6: {
                app.reader2.ComicEditorFileLauncher launcher = (app.reader2.ComicEditorFileLauncher) first;
                br.com.telbetix.leitor_manga.ComicEditorNewActivity editor = (br.com.telbetix.leitor_manga.ComicEditorNewActivity) second;
                metadata.ComicManager scraped = (metadata.ComicManager) third;
                model.ComicEditEntry entry = new model.ComicEditEntry();
                entry.title = scraped.title;
                entry.writer = scraped.writer;
                entry.penciller = scraped.artist;
                entry.genre = scraped.genre;
                entry.summary = scraped.summary;
                entry.notes = scraped.notes;
                entry.web = scraped.web;
                editor.applyMerge(entry);
                ((androidx.fragment.app.DialogFragment) launcher.owner).dismissAllowingStateLoss();
                return;
            }
            case 12: {
                LoadingView view = (LoadingView) third;
                Bitmap bitmap = (Bitmap) second;
                if (view.released) {
                    if (bitmap != null) bitmap.recycle();
                    return;
                }
                if (bitmap != null) {
                    view.image.setImageBitmap(bitmap);
                } else if (view.task != null && view.task.tiles != null) {
                    view.image.setImageDrawable(view.task.tiles);
                }
                view.spinner.setVisibility(View.GONE);
                view.content.setVisibility(View.VISIBLE);
                view.clickTarget.setVisibility(View.GONE);
                return;
            }
        }
    }
}
