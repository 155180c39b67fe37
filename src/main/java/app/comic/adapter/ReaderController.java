package app.comic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chapter.ChapterEntry;
import app.comic.editor.ActionClickListener;
import app.source.ImageSource;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * The bookmarks of a comic, with a small picture of each page. sortMode 0 orders them by page, 1
 * by the time they were set; sortReverse turns the order round. A row tap goes to its page, the
 * remove button goes to clickListener.
 */
public final class ReaderController extends RecyclerView.Adapter<ReaderController.BookmarkHolder> {

    public final Activity activity;
    public final ImageSource source;
    public final ComicBookData comic;
    public final ArrayList items;
    public int sortMode;
    public boolean sortReverse;
    public View.OnClickListener clickListener;

    public ReaderController(Activity activity, ImageSource source, ComicBookData comic, int sortMode, boolean sortReverse) {
        this.activity = activity;
        this.source = source;
        this.comic = comic;
        this.sortMode = sortMode;
        this.sortReverse = sortReverse;
        this.items = KuroReaderApp.getInstance().library.getBookmarks(comic);
        Collections.sort(items, new BookmarkComparator(0, this));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BookmarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookmarkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_bookmarks_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BookmarkHolder holder, int position) {
        ChapterEntry entry = (ChapterEntry) items.get(position);
        holder.page.setText(activity.getString(R.string.bookmark_page, entry.page));
        holder.date.setText(DateFormat.getDateFormat(activity).format(new Date(entry.created * 1000L)));
        holder.itemView.setOnClickListener(new ActionClickListener(this, 14, entry));
        holder.remove.setTag(entry);
        holder.remove.setOnClickListener(clickListener);
        holder.thumb.setImageBitmap(null);
        holder.thumb.setTag(entry);
        if (source != null && entry.page >= 1 && entry.page <= source.getPageCount()) {
            final int height = Utils.dpToPx(activity, 72);
            new Thread(() -> {
                Bitmap bitmap = source.renderPage(entry.page - 1, height);
                holder.thumb.post(() -> {
                    if (holder.thumb.getTag() == entry) holder.thumb.setImageBitmap(bitmap);
                });
            }).start();
        }
    }

    public static final class BookmarkHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView page;
        public final TextView date;
        public final View remove;

        public BookmarkHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.bookmark_thumb);
            page = view.findViewById(R.id.bookmark_page);
            date = view.findViewById(R.id.bookmark_date);
            remove = view.findViewById(R.id.bookmark_remove);
        }
    }
}
