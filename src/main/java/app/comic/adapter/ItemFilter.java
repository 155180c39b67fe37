package app.comic.adapter;

import android.widget.Filter;

import app.comic.model.FolderItem;
import app.dialog.LanguageAdapter;
import app.language.ImageResultEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filters a list by the text typed: mode 8 the languages of a LanguageAdapter by name, mode 4 the
 * folder cards of a FolderAdapter by folder name.
 */
public final class ItemFilter extends Filter {

    public final Object adapter;
    public final int mode;

    public ItemFilter(Object adapter, int mode) {
        this.adapter = adapter;
        this.mode = mode;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
        ArrayList matches = new ArrayList();
        if (mode == 8) {
            LanguageAdapter languages = (LanguageAdapter) adapter;
            for (Object item : languages.allItems) {
                String name = languages.owner.getString(((ImageResultEntry) item).name);
                if (name.toLowerCase(Locale.getDefault()).contains(query)) matches.add(item);
            }
        } else {
            for (Object item : ((FolderAdapter) adapter).loadItems()) {
                if (!(item instanceof FolderItem) || ((FolderItem) item).name.toLowerCase(Locale.getDefault()).contains(query)) {
                    matches.add(item);
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (mode == 8) {
            ((LanguageAdapter) adapter).items = (List) results.values;
            ((LanguageAdapter) adapter).notifyDataSetChanged();
        } else {
            ((FolderAdapter) adapter).items = (ArrayList) results.values;
            ((FolderAdapter) adapter).notifyDataSetChanged();
        }
    }
}
