package app.comic.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.library.settings.LibraryLayoutSettings;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

/**
 * A row or tile of the library grid, for a comic or a folder. Views the chosen layout lacks are
 * null; settings decides which of the present ones show (layoutType 1 grid, 2 expanded, 3 simple).
 */
public final class ComicItemHolder extends RecyclerView.ViewHolder {

    public final View root;
    public final int viewType;
    public final LibraryLayoutSettings settings;
    public final ImageView cover;
    public final ImageView thumb2;
    public final ImageView thumb3;
    public final ImageView thumb4;
    public final ImageView folderIcon;
    public final TextView title;
    public final TextView format;
    public final TextView progressText;
    public final TextView series;
    public final TextView author;
    public final TextView synopsis;
    public final TextView footer;
    public final View badge;
    public final ProgressBar progressBar;
    public final View selectionOverlay;
    public final View selectionCheck;
    public PoolThumbnailRequest coverRequest;
    public PoolThumbnailRequest thumb2Request;
    public PoolThumbnailRequest thumb3Request;
    public PoolThumbnailRequest thumb4Request;

    public ComicItemHolder(View view, int viewType, LibraryLayoutSettings settings) {
        super(view);
        this.root = view;
        this.viewType = viewType;
        this.settings = settings;
        cover = view.findViewById(R.id.comic_cover);
        thumb2 = view.findViewById(R.id.comic_thumb2);
        thumb3 = view.findViewById(R.id.comic_thumb3);
        thumb4 = view.findViewById(R.id.comic_thumb4);
        folderIcon = view.findViewById(R.id.folder_icon);
        title = view.findViewById(R.id.comic_title);
        format = view.findViewById(R.id.comic_format);
        progressText = view.findViewById(R.id.comic_progress_text);
        series = view.findViewById(R.id.comic_series);
        author = view.findViewById(R.id.comic_author);
        synopsis = view.findViewById(R.id.comic_synopsis);
        footer = view.findViewById(R.id.comic_footer);
        badge = view.findViewById(R.id.comic_badge);
        progressBar = view.findViewById(R.id.overall_progress_bar);
        selectionOverlay = view.findViewById(R.id.selection_overlay);
        selectionCheck = view.findViewById(R.id.selection_check);
    }

    private static void show(View view, boolean shown) {
        if (view != null) view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private static void setText(TextView view, String text, boolean shown) {
        if (view == null) return;
        view.setText(text);
        show(view, shown && text != null && !text.isEmpty());
    }

    private boolean flag(boolean grid, boolean expanded, boolean simple) {
        switch (settings.layoutType) {
            case 2: return expanded;
            case 3: return simple;
            default: return grid;
        }
    }

    public void bindTitle(ComicBookData comic) {
        setText(title, Utils.getComicTitle(comic), settings.isGridTitleShown());
    }

    public void bindFormat(ComicBookData comic) {
        int dot = comic.FILENAME.lastIndexOf('.');
        String extension = dot < 0 ? "" : comic.FILENAME.substring(dot + 1).toUpperCase();
        setText(format, extension, flag(false, settings.expandedShowFormat, settings.simpleShowFormat));
    }

    public void bindProgress(ComicBookData comic) {
        int percent = comic.pageCount == 0 ? 0 : comic.currentPage * 100 / comic.pageCount;
        boolean started = comic.currentPage != 0;
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setProgress(started ? percent : 0);
            show(progressBar, started && flag(settings.gridShowProgress, settings.expandedShowProgress, settings.simpleShowProgress));
        }
        String text = comic.pageCount == 0 ? null : comic.currentPage + "/" + comic.pageCount;
        setText(progressText, text, flag(false, settings.expandedShowProgressText, settings.simpleShowProgressText));
    }

    /** The badge marks a comic never opened. */
    public void bindBadge(ComicBookData comic) {
        show(badge, comic.currentPage == 0 && flag(settings.gridShowBadge, settings.expandedShowBadge, settings.simpleShowBadge));
    }

    public void bindSeries(ComicBookData comic) {
        setText(series, comic.series, flag(false, settings.expandedShowSeries, settings.simpleShowSeries));
    }

    public void bindAuthor(ComicBookData comic) {
        setText(author, comic.author, flag(false, settings.expandedShowAuthor, settings.simpleShowAuthor));
    }

    public void bindSynopsis(ComicBookData comic) {
        setText(synopsis, comic.summary, settings.layoutType == 2 && settings.expandedShowSynopsis);
    }

    /** The file's folder, shown under the title in the list layouts. */
    public void bindFooter(ComicBookData comic) {
        setText(footer, comic.path, settings.layoutType != 1);
    }

    /** Clears the folder previews, which only folder tiles fill. */
    public void clearBindings() {
        for (ImageView thumb : new ImageView[]{thumb2, thumb3, thumb4}) {
            if (thumb != null) {
                thumb.setImageBitmap(null);
                thumb.setVisibility(View.GONE);
            }
        }
    }

    /** In selection mode the overlay shows, and the check mark shows on selected comics. */
    public void setSelected(boolean selectionMode, boolean selected) {
        show(selectionOverlay, selectionMode);
        show(selectionCheck, selectionMode && selected);
        if (selectionOverlay != null) selectionOverlay.setActivated(selected);
    }

    public void showSelectionOverlay() {
        show(selectionOverlay, true);
    }

    public void setFolderName(String name) {
        setText(title, name, true);
    }

    public void setComicCount(int count) {
        String text = root.getResources().getQuantityString(R.plurals.book_count, count, count);
        setText(progressText != null ? progressText : footer, text, true);
        show(progressText != null ? footer : null, false);
    }
}
