package app.dialog;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telbetix.kuro_reader_pro.R;

import app.comic.adapter.ItemFilter;
import app.comic.editor.ActionClickListener;
import app.holder.LanguageViewHolder;
import app.language.ImageResultEntry;
import app.util.ViewHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * Binds a fixed array of language entries to a RecyclerView and supports filtering. allItems keeps
 * the full list, while items is the list currently shown; both start as the same list, and the
 * ItemFilter built in getFilter is handed the adapter. Each row shows the entry's name, and a tap
 * goes to an ActionClickListener in mode 29 that carries the entry.
 */
public final class LanguageAdapter extends RecyclerView.Adapter implements Filterable {
    public final List allItems;
    /**
     * The list that positions refer to; getItemCount and onBindViewHolder read only this one, so
     * after filtering, position 0 is the first match.
     */
    public List items;
    public final LanguageSelectorFragment owner;
    public final LanguageSelectionListener listener;

    public LanguageAdapter(LanguageSelectorFragment owner,ImageResultEntry[] items, LanguageSelectionListener listener) {
        this.owner = owner;
        // Arrays.asList returns a fixed-size list backed by the array, so both fields start as
        // that same list and it cannot grow or shrink.
        this.allItems = this.items = Arrays.asList(items);
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so an entry's id changes whenever the filtered list
        // changes.
        return (long) position;
    }

    @Override
    public final Filter getFilter() {
        // A new filter is created on every call and given the adapter with mode 8.
        return new ItemFilter(this, 8);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageViewHolder languageHolder = (LanguageViewHolder) holder;
        ImageResultEntry language = (ImageResultEntry) this.items.get(position);
        languageHolder.nameView.setText(language.name);
        // The listener is replaced on each bind, so a recycled row always carries the entry it
        // currently shows.
        languageHolder.itemLayout.setOnClickListener(new ActionClickListener(this, 29, language));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewHelpers.inflate(parent, R.layout.fragment_editor_language_item, parent, false);
        LanguageViewHolder holder = new LanguageViewHolder(view);
        // The item layout's root must be a LinearLayout, or this cast throws.
        holder.itemLayout = (LinearLayout) view;
        ImageView flag = (ImageView) view.findViewById(R.id.item_language_flag);
        holder.nameView = (TextView) view.findViewById(R.id.item_language_name);
        return holder;
    }

}
