/*
 * Edits a comic's table of contents as a list of entries kept sorted by page index and mirrored
 * into the hosting editor activity's metadata. onAttach captures that activity, and onViewCreated
 * copies the metadata's titled entries into the list, wires the buttons and adapter, and may offer
 * to generate entries. After that, addEntry, removeEntry and syncEntriesToComic keep the list, the
 * adapter and the metadata in step. The view setup dereferences the activity's page source, so the
 * fragment must be attached to the editor activity before its view is built.
 */
package app.comic.editor;

import androidx.fragment.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import app.callbacks.AutoGenerateListener;
import app.dialog.LicenseDialog;
import app.model.TocEntry;
import pages.PageList;

public class TocEditorFragment extends Fragment {
    public final ArrayList<TocEntry> entries = new ArrayList<>();
    public View emptyView;
    public View rootView;
    public boolean autoGenerate = true;
    public ComicEditorNewActivity activity;
    public TocAdapter tocAdapter;

    /** Binary search by page index; returns -1 when no entry starts at that page. */
    public static int findEntryIndex(ArrayList<TocEntry> entries, int pageIndex) {
        int lo = 0, hi = entries.size() - 1;
        while (lo <= hi) {
            // This addition stays within int range for any list size that fits in memory.
            int mid = (lo + hi) / 2;
            int midIndex = entries.get(mid).index;
            if (midIndex == pageIndex) return mid;
            if (midIndex < pageIndex) lo = mid + 1;
            else hi = mid - 1;
        }
        return -1;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_metadata_toc, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.no_items);
        // Listeners, the adapter and the entry list are set up on every creation; the offer to
        // generate entries is made only on the first, not when state is restored.
        view.findViewById(R.id.close_save_btn).setOnClickListener(new TocButtonListener(this, 0));
        rootView = view;
        MaterialButton addButton = view.findViewById(R.id.add_entry_btn);
        addButton.setOnClickListener(new TocButtonListener(this, 1));
        MaterialButton quickDraftBtn = view.findViewById(R.id.quick_draft_btn);
        quickDraftBtn.setOnClickListener(new TocButtonListener(this, 2));
        // Entries without a title are dropped when loading, so untitled metadata entries never
        // show in the editor.
        if (activity != null && activity.metadata != null) {
            entries.clear();
            for (TocEntry entry : activity.metadata.getTocEntries()) {
                if (entry.title != null && !entry.title.isEmpty()) {
                    entries.add(entry);
                }
            }
        }
        // The activity is dereferenced here without a null check, so building the view requires
        // onAttach to have stored the editor activity.
        tocAdapter = new TocAdapter(activity, this, activity.pageSource, entries);
        RecyclerView list = view.findViewById(R.id.toc_item_list);
        list.setHasFixedSize(false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(tocAdapter);
        updateEmptyView();
        // Generation is offered only when the page source has at least one page. Its result
        // arrives through an AutoGenerateListener of kind 2 that holds this fragment, the
        // collected pages and the dialog.
        if (savedInstanceState == null && autoGenerate && entries.isEmpty()) {
            PageList pageList = new PageList();
            activity.pageSource.collectPages(pageList);
            if (!pageList.isEmpty()) {
                LicenseDialog dialog = LicenseDialog.newInstance();
                dialog.configure(R.string.metadata_editor_toc_auto_generate, R.string.metadata_editor_toc_auto_generate_msg, true, true,
                        new AutoGenerateListener(this, pageList, dialog, 2));
                dialog.show(getChildFragmentManager(), "errorDialog");
            }
        }
    }

    public final void addEntry(TocEntry entry) {
        // Entries past the last page are ignored. For example, with 10 pages, index 10 is
        // rejected.
        if (entry.index > activity.pageSource.getPageCount() - 1) return;
        int insertIndex = 0;
        // The entry is inserted before the first existing entry at or after its page, which keeps
        // the list sorted. For example, adding page 6 to [0, 4, 9] inserts at slot 2. An entry on
        // a page that is already used would go in front of the existing one, so callers check
        // containsEntry first.
        for (TocEntry e : entries) {
            if (e.index >= entry.index) break;
            insertIndex++;
        }
        entries.add(insertIndex, entry);
        tocAdapter.notifyItemRangeInserted(insertIndex, 1);
        updateEmptyView();
        syncEntriesToComic();

    }

    public final boolean containsEntry(TocEntry entry) {
        // A match means same page, compared by a linear scan. Titles are ignored.
        for (TocEntry e : entries) {
            if (e.index == entry.index) return true;
        }
        return false;
    }

    public final void removeEntry(TocEntry entry) {
        // Finds the first entry on the same page. The metadata copy is then located by binary
        // search, which relies on the metadata list being sorted too.
        int index = 0;
        for (TocEntry e : entries) {
            if (e.index == entry.index) break;
            index++;
        }
        entries.remove(index);
        tocAdapter.notifyItemRemoved(index);
        int comicIndex = findEntryIndex(activity.metadata.getTocEntries(), entry.index);
        if (comicIndex != -1) {
            activity.metadata.getTocEntries().remove(comicIndex);
        }
        updateEmptyView();
    }

    /**
     * Synchronized on the fragment, so two merges into the metadata list cannot interleave.
     */
    public final synchronized void syncEntriesToComic() {
        // An empty metadata list simply takes every local entry. Otherwise each entry is merged
        // through findTocPair: a found slot has its title and level overwritten, and a missing
        // entry is inserted after the returned position, but only if it has a title.
        if (activity.metadata.getTocEntries().isEmpty()) activity.metadata.getTocEntries().addAll(entries);
        else for (TocEntry entry : entries) {
            Pair<Integer, Boolean> result = activity.metadata.findTocPair(entry.index);
            if (result.second) {
                TocEntry updateEntry = activity.metadata.getTocEntries().get(result.first);
                updateEntry.title = entry.title;
                updateEntry.level = entry.level;
                activity.metadata.getTocEntries().set(result.first, updateEntry);
            } else {
                if (entry.title != null && !entry.title.isEmpty())
                    activity.metadata.getTocEntries().add(result.first + 1, entry);
            }
        }
    }

    public final void updateEmptyView() {
        // Before onViewCreated, there is no view to update.
        if (emptyView != null) {
            emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Only the editor activity is stored. Its loading view is hidden once this fragment
        // attaches.
        if (context instanceof ComicEditorNewActivity) {
            activity = (ComicEditorNewActivity) context;
            if (activity.loadingView != null) activity.loadingView.setVisibility(View.GONE);
        }
    }
}
