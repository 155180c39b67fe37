package app.reader5;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comic.adapter.ComicSorter;
import app.backup.ViewerHolder;
import app.comic.adapter.ComicListAdapter;
import app.dialog.FolderManagerDialog;

import base.ActionHost;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.util.ArrayList;

/**
 * Every comic of the library in one list, in the order of the library's sorting. A tap opens a
 * comic; a long press starts selection mode (showProgress), whose bar acts on the comics selected.
 */
public class LibraryFragment extends BaseReaderFragment {

    public ComicListAdapter adapter;
    public RecyclerView recyclerView;
    public ActionHost hostActivity;
    public Context context;
    public boolean showProgress;
    public ComicFilter folderFilter;
    /** The comics shown, handed to the reader for its previous and next buttons. */
    public ArrayList filteredComics = new ArrayList();
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        hostActivity = (ActionHost) requireActivity();
        context = requireContext();
        folderFilter = new ComicFilter(this);
        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new ComicListAdapter(filteredComics, hostActivity, 0);
        adapter.sorter = new ComicSorter(adapter.comics);
        adapter.pageLoader = new ViewerHolder(0, this);
        adapter.setHasStableIds(true);
        recyclerView.setLayoutManager(adapter.colorSource.layoutType == 1
                ? new GridLayoutManager(context, Math.max(2, (getResources().getConfiguration().screenWidthDp / 130)))
                : new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.folder_back).setVisibility(View.GONE);
        view.findViewById(R.id.add_library_folder).setOnClickListener(v -> {
            FolderManagerDialog dialog = new FolderManagerDialog();
            dialog.dismissCallback = new FolderDismissCallback(this, 4);
            dialog.show(getParentFragmentManager(), "folder_manager");
        });
        view.findViewById(R.id.selection_cancel).setOnClickListener(v -> setSelectionMode(false));
        LibraryGridFragment.bindSelectionActions(view, getParentFragmentManager(), adapter.selectedComics);
        reload();
    }

    @Override
    public void onMenuSelected(int position) {
    }

    /** Lists the library's comics again through the folder filter. */
    public void reload() {
        if (adapter == null) return;
        KuroReaderApp app = KuroReaderApp.getInstance();
        app.ensureLoaded();
        filteredComics.clear();
        for (Object item : app.comics) {
            if (folderFilter.accepts((ComicBookData) item)) filteredComics.add(item);
        }
        adapter.notifyDataSetChanged();
        rootView.findViewById(R.id.library_empty).setVisibility(filteredComics.isEmpty() ? View.VISIBLE : View.GONE);
        ((TextView) rootView.findViewById(R.id.library_title)).setText(R.string.library_title);
    }

    /** The library folders changed: the list follows them. */
    public void reloadFolders() {
        folderFilter.reset();
        reload();
    }

    public void setSelectionMode(boolean enabled) {
        showProgress = enabled;
        if (!enabled) adapter.clearSelection();
        adapter.notifyDataSetChanged();
        updateSelection();
    }

    /** Shows the selection bar with the number of comics selected. */
    public void updateSelection() {
        rootView.findViewById(R.id.selection_bar).setVisibility(showProgress ? View.VISIBLE : View.GONE);
        int count = adapter.selectedComics.size();
        ((TextView) rootView.findViewById(R.id.selection_count)).setText(
                getResources().getQuantityString(R.plurals.selected_count, count, count));
    }
}
