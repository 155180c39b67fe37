package app.comic.holder;

import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.library.settings.LibraryLayoutSnapshot;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.Date;

/**
 * A comic of the library list: its cover with the title, file name, progress, date, size, format
 * and folder that the list's layout (settings.layoutType: 1 grid, 2 expanded, 3 simple) shows.
 */
public final class CoverViewHolder extends RecyclerView.ViewHolder {

    public final LibraryLayoutSnapshot settings;
    public final int mode;
    public final View content;
    public final ImageView cover;
    public final TextView title;
    public final TextView fileName;
    public final TextView format;
    public final TextView progressText;
    public final TextView footer;
    public final ProgressBar progress;
    public final View badgeView;
    public final View selectionOverlay;
    public final View selectionCheck;
    public PoolThumbnailRequest thumbRequest;

    /** The row layout the settings' layout type asks for. */
    public static View inflate(ViewGroup parent, LibraryLayoutSnapshot settings) {
        int layout = settings.layoutType == 1 ? R.layout.comic_item_grid
                : settings.layoutType == 2 ? R.layout.comic_item_list_full : R.layout.comic_item_list_simple;
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public CoverViewHolder(View view, LibraryLayoutSnapshot settings, int mode) {
        super(view);
        this.settings = settings;
        this.mode = mode;
        content = view;
        cover = view.findViewById(R.id.comic_cover);
        title = view.findViewById(R.id.comic_title);
        fileName = view.findViewById(R.id.comic_series);
        format = view.findViewById(R.id.comic_format);
        progressText = view.findViewById(R.id.comic_progress_text);
        footer = view.findViewById(R.id.comic_footer);
        progress = view.findViewById(R.id.overall_progress_bar);
        badgeView = view.findViewById(R.id.comic_badge);
        selectionOverlay = view.findViewById(R.id.selection_overlay);
        selectionCheck = view.findViewById(R.id.selection_check);
    }

    private static void setText(TextView view, String text, boolean shown) {
        if (view == null) return;
        view.setText(text);
        view.setVisibility(shown && text != null && !text.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void bindTitle(ComicBookData comic) {
        setText(title, Utils.getComicTitle(comic), settings.layoutType != 1 || settings.gridShowTitle);
    }

    /** The file name, when the title shown is another text. */
    public void bindFileName(ComicBookData comic) {
        String name = Utils.stripExtension(comic.FILENAME);
        setText(fileName, name, settings.layoutType != 1 && !name.equals(Utils.getComicTitle(comic)));
    }

    /** A comic read to the end shows a dimmed cover. */
    public void bindCoverState(ComicBookData comic) {
        cover.setAlpha(comic.readStatus == 2 ? 0.6f : 1f);
    }

    public void bindProgress(ComicBookData comic) {
        boolean started = comic.currentPage != 0;
        if (progress != null) {
            progress.setMax(100);
            progress.setProgress(comic.pageCount == 0 ? 0 : comic.currentPage * 100 / comic.pageCount);
            progress.setVisibility(started && settings.isProgressShown() ? View.VISIBLE : View.GONE);
        }
        setText(progressText, comic.pageCount == 0 ? null : comic.currentPage + "/" + comic.pageCount,
                settings.layoutType != 1 && settings.isProgressTextShown());
    }

    /** When the comic was last read. */
    public void bindDate(ComicBookData comic) {
        if (footer != null && comic.lastRead > 0 && settings.layoutType == 2) {
            setText(footer, DateFormat.getDateFormat(footer.getContext()).format(new Date(comic.lastRead * 1000L)), true);
        }
    }

    public void bindSize(ComicBookData comic) {
        if (format != null && settings.layoutType == 2) {
            setText(format, Formatter.formatShortFileSize(format.getContext(), comic.size), true);
        }
    }

    /** The format, from the file's extension. */
    public void bindType(ComicBookData comic) {
        if (format != null && settings.layoutType == 3) {
            int dot = comic.FILENAME.lastIndexOf('.');
            setText(format, dot < 0 ? "" : comic.FILENAME.substring(dot + 1).toUpperCase(), settings.simpleShowFormat);
        }
    }

    public void bindFolder(ComicBookData comic) {
        if (settings.layoutType == 3) setText(footer, comic.path, true);
    }

    public void resetState() {
        content.setActivated(false);
    }

    /** In selection mode the overlay shows, and the check mark shows on selected comics. */
    public void setSelectionState(boolean selectionMode, boolean selected) {
        if (selectionOverlay != null) selectionOverlay.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        if (selectionCheck != null) selectionCheck.setVisibility(selectionMode && selected ? View.VISIBLE : View.GONE);
        content.setActivated(selected);
    }
}
