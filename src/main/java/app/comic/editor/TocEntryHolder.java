package app.comic.editor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

/** A row of the table of contents editor: its title and page, to edit or remove. */
public final class TocEntryHolder extends RecyclerView.ViewHolder {

    public final ComicEditorNewActivity activity;
    public final TocEditorFragment fragment;
    public final TextView title;
    public final TextView page;
    public final View removeButton;

    public TocEntryHolder(View view, ComicEditorNewActivity activity, TocEditorFragment fragment) {
        super(view);
        this.activity = activity;
        this.fragment = fragment;
        title = view.findViewById(R.id.toc_title);
        page = view.findViewById(R.id.toc_page);
        removeButton = view.findViewById(R.id.toc_remove);
    }
}
