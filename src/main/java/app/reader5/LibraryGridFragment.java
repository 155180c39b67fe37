package app.reader5;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comic.adapter.ComicSorter;
import app.comic.adapter.ComicAdapter;
import app.comic.model.ComicItem;
import app.comic.model.FolderItem;
import app.dialog.DeleteComicsDialog;
import app.dialog.FavoriteSelectionDialog;
import app.dialog.FolderManagerDialog;
import app.dialog.SetStatusDialog;
import app.library.LibraryFolder;
import app.reader3.ReaderEventHandler;
import app.storage.LoadingHolder;

import base.ActionHost;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import util.SortComparator;

/**
 * The library as folders and comics. At the top it shows the library folders (or, with only one,
 * that folder's content); a folder shows its subfolders, then its comics. Tapping a comic opens
 * it, tapping a folder opens the folder. In selection mode taps select comics for the actions of
 * the selection bar. Opened from the folder cards, folder holds the folder to show.
 */
public class LibraryGridFragment extends BaseReaderFragment {

    public ComicAdapter adapter;
    public RecyclerView recyclerView;
    public ActionHost activity;
    public Context context;
    public boolean selectionMode;
    /** Comics are titled with the title of their ComicInfo.xml when there is one. */
    public boolean useMetadataTitle = true;
    /** The comics shown, in order. */
    public ArrayList comics = new ArrayList();
    /** Every comic of the library with the id of its folder, and every folder holding comics. */
    public ArrayList comicItems = new ArrayList();
    public ArrayList folderItems = new ArrayList();
    /** The folder shown; null at the top level. */
    public FolderItem folder;
    public ArrayList folders;
    public ComicPopupMenu popupMenu;
    public View rootView;
    private final HashMap<String, FolderItem> byPath = new HashMap<>();
    private boolean inFolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        activity = (ActionHost) requireActivity();
        context = requireContext();
        useMetadataTitle = KuroReaderApp.getInstance().preferences.getBoolean("library_metadata_title", true);
        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new ComicAdapter(activity);
        adapter.activityHolder = new ReaderEventHandler(0, this);
        adapter.sorter = new ComicSorter(adapter.items);
        adapter.selectionCallback = new SelectionCallback(this);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.folder_back).setOnClickListener(v -> navigateUp());
        view.findViewById(R.id.add_library_folder).setOnClickListener(v ->
                new FolderManagerDialog().show(getParentFragmentManager(), "folder_manager"));
        view.findViewById(R.id.selection_cancel).setOnClickListener(v -> setSelectionMode(false));
        bindSelectionActions(view, getParentFragmentManager(), adapter.selectedItems);
        reload();
    }

    /** The selection bar's status, favourite and delete buttons act on the selected comics. */
    static void bindSelectionActions(View view, FragmentManager fragmentManager, ArrayList selected) {
        view.findViewById(R.id.selection_status).setOnClickListener(v -> {
            if (!selected.isEmpty()) {
                SetStatusDialog.newInstance(new ArrayList(selected)).show(fragmentManager, "set_status");
            }
        });
        view.findViewById(R.id.selection_favorite).setOnClickListener(v -> {
            if (!selected.isEmpty()) {
                FavoriteSelectionDialog.newInstance(new ArrayList(selected), false).show(fragmentManager, "favorite_selection");
            }
        });
        view.findViewById(R.id.selection_delete).setOnClickListener(v -> {
            if (!selected.isEmpty()) {
                DeleteComicsDialog.newInstance(new ArrayList(selected)).show(fragmentManager, "batch_delete");
            }
        });
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        if (adapter.displaySettings.layoutType == 1) {
            return new GridLayoutManager(context, spanCount());
        }
        return new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    }

    /** Grid columns about 130 dp wide, at least two. */
    private int spanCount() {
        float widthDp = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density;
        return Math.max(2, (int) (widthDp / 130));
    }

    @Override
    public void onHostReady() {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount());
        }
    }

    @Override
    public void onMenuSelected(int position) {
    }

    private FolderItem folderFor(String path) {
        FolderItem item = byPath.get(path);
        if (item == null) {
            item = new FolderItem();
            item.id = byPath.size() + 1;
            item.path = path;
            item.name = new File(path).getName();
            byPath.put(path, item);
            folderItems.add(item);
        }
        return item;
    }

    /** Rebuilds the folder tree from the library and shows the current level again. */
    public void reload() {
        if (adapter == null) return;
        KuroReaderApp app = KuroReaderApp.getInstance();
        app.ensureLoaded();
        ArrayList all = new ArrayList(app.comics);
        byPath.clear();
        folderItems.clear();
        comicItems.clear();
        ArrayList<String> roots = new ArrayList<>();
        for (Object item : LoadingHolder.loadFolders()) {
            LibraryFolder libraryFolder = (LibraryFolder) item;
            if (!libraryFolder.hidden) roots.add(libraryFolder.path);
        }
        for (Object item : all) {
            ComicBookData comic = (ComicBookData) item;
            FolderItem holder = folderFor(comic.path);
            holder.count++;
            comicItems.add(new ComicItem(comic, holder.id));
            // Every folder between the comic's folder and its library folder is listed too.
            String path = comic.path;
            while (!roots.contains(path) && path.lastIndexOf('/') > 0) {
                path = path.substring(0, path.lastIndexOf('/'));
                folderFor(path);
            }
        }
        if (folder != null) folder = byPath.get(folder.path);
        String level = folder != null ? folder.path : null;
        ArrayList<String> shownRoots = new ArrayList<>();
        for (String root : roots) {
            if (byPath.containsKey(root)) shownRoots.add(root);
        }
        if (level == null && shownRoots.size() == 1) level = shownRoots.get(0);

        ArrayList subfolders = new ArrayList();
        comics = new ArrayList();
        ArrayList shownComics = new ArrayList();
        if (level == null) {
            for (String root : shownRoots) subfolders.add(byPath.get(root));
        } else {
            for (Object item : folderItems) {
                FolderItem candidate = (FolderItem) item;
                if (level.equals(new File(candidate.path).getParent())) subfolders.add(candidate);
            }
            for (Object item : comicItems) {
                ComicItem comicItem = (ComicItem) item;
                if (level.equals(comicItem.comic.path)) {
                    shownComics.add(comicItem);
                    comics.add(comicItem.comic);
                }
            }
        }
        subfolders.sort((a, b) -> SortComparator.natural(((FolderItem) a).name, ((FolderItem) b).name));
        adapter.previousItems = adapter.items;
        ArrayList items = new ArrayList(subfolders);
        items.addAll(shownComics);
        adapter.items = items;
        // The comics follow the library's order (main_book_list_reverse_sorting); the folders stay first.
        adapter.sorter = new ComicSorter(items);
        adapter.sorter.sort(false);
        adapter.notifyDataSetChanged();

        rootView.findViewById(R.id.library_empty).setVisibility(all.isEmpty() ? View.VISIBLE : View.GONE);
        inFolder = folder != null && !(shownRoots.size() == 1 && folder.path.equals(shownRoots.get(0)));
        rootView.findViewById(R.id.folder_back).setVisibility(inFolder ? View.VISIBLE : View.GONE);
        ((TextView) rootView.findViewById(R.id.library_title)).setText(inFolder ? folder.name : getString(R.string.library_title));
    }

    public void openFolder(FolderItem item) {
        folder = item;
        setSelectionMode(false);
        reload();
    }

    /** Shows the folder above the one shown; false at the top level. */
    public boolean navigateUp() {
        if (!inFolder) return false;
        for (Object item : LoadingHolder.loadFolders()) {
            if (((LibraryFolder) item).path.equals(folder.path)) {
                openFolder(null);
                return true;
            }
        }
        openFolder(byPath.get(new File(folder.path).getParent()));
        return true;
    }

    public void setSelectionMode(boolean enabled) {
        selectionMode = enabled;
        if (adapter == null) return;
        adapter.updateSelectionState();
        adapter.notifyDataSetChanged();
        updateSelection();
    }

    /** Shows the selection bar with the number of comics selected. */
    public void updateSelection() {
        rootView.findViewById(R.id.selection_bar).setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        int count = adapter.selectedItems.size();
        ((TextView) rootView.findViewById(R.id.selection_count)).setText(
                getResources().getQuantityString(R.plurals.selected_count, count, count));
    }
}
