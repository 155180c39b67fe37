package app.comic.editor;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.TocEntry;
import app.source.ImageSource;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

import java.util.ArrayList;

/** The entries of the table of contents editor; a tap edits one, its button removes it. */
public final class TocAdapter extends RecyclerView.Adapter<TocEntryHolder> {

    public final ComicEditorNewActivity activity;
    public final TocEditorFragment fragment;
    public final ImageSource source;
    public final ArrayList<TocEntry> entries;

    public TocAdapter(ComicEditorNewActivity activity, TocEditorFragment fragment, ImageSource source, ArrayList<TocEntry> entries) {
        this.activity = activity;
        this.fragment = fragment;
        this.source = source;
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public TocEntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TocEntryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_edit_metadata_toc_item, parent, false), activity, fragment);
    }

    @Override
    public void onBindViewHolder(TocEntryHolder holder, int position) {
        TocEntry entry = entries.get(position);
        holder.title.setText(entry.title);
        holder.page.setText(String.valueOf(entry.index + 1));
        holder.itemView.setOnClickListener(new TocEntryClickListener(holder, entry, 0));
        holder.removeButton.setOnClickListener(new TocEntryClickListener(holder, entry, 1));
    }
}
