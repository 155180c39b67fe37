package br.com.telbetix.leitor_manga.flex_layout;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.FileActionDialog;
import app.dialog.FileManagerSettingsDialog;
import app.reader5.BaseReaderFragment;
import app.storage.StorageItem;
import app.tasks.UiTask;
import app.thumbnail.ImagePool;
import app.thumbnail.ThumbnailOptions;
import app.thumbnail.ThumbnailRequestFactory;
import app.ui.ImageTarget;
import app.ui.util.StorageDeviceInfo;
import app.ui.util.StorageVolumeUtils;
import app.ui2.ClickListener;
import app.viewer.ReaderMode;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.fragment.FileInfoFragment;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import manager.ComicManager;
import model.Comic;
import util.SortComparator;

/**
 * The file manager page of the main screen: the folders and comic files of the device's storage.
 * A folder opens, a comic opens in the reader; a long press offers its info, renaming and
 * deletion. The storages (internal, SD cards) are listed above.
 */
public class FileManagerFlexFragment extends BaseReaderFragment {

    private static final String[] FORMATS = {".cbz", ".cbr", ".cb7", ".cbt", ".zip", ".rar", ".7z", ".tar", ".pdf"};

    public ComicManager comicManager;
    public View rootView;
    public final ArrayList<Comic> items = new ArrayList<>();
    public boolean selectionMode;
    private RecyclerView list;
    private ImagePool covers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        comicManager = new ComicManager(requireContext());
        comicManager.open();
        list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // As the history's pool: 8 keeps each cover in the thumbnail file of the comic's path.
        ThumbnailOptions options = ThumbnailOptions.defaults();
        options.corePoolSize = 8;
        options.maxPoolSize = 4;
        options.minSize = Utils.dpToPx(requireContext(), 40);
        options.maxSize = options.minSize * 2;
        covers = options.createPool();
        list.setAdapter(new FileAdapter());
        ViewGroup storages = view.findViewById(R.id.storage_list);
        for (StorageDeviceInfo device : StorageVolumeUtils.getStorageDevices(requireContext())) {
            TextView storage = (TextView) inflater().inflate(R.layout.file_manager_storage_item, storages, false);
            storage.setText(device.path);
            ClickListener openStorage = new ClickListener(comicManager, new StorageItem(device.path, device.label), null, 1);
            storage.setOnClickListener(v -> {
                openStorage.onClick(v);
                refresh();
            });
            storages.addView(storage);
        }
        view.findViewById(R.id.folder_up).setOnClickListener(v -> navigateUp());
        view.findViewById(R.id.menu_button).setOnClickListener(v ->
                new FileManagerSettingsDialog().show(getParentFragmentManager(), "file_manager_settings"));
        refresh();
    }

    private LayoutInflater inflater() {
        return LayoutInflater.from(requireContext());
    }

    @Override
    public void onMenuSelected(int position) {
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /** Shows the folder at path. */
    public void open(String path) {
        comicManager.storage.location = path;
        refresh();
    }

    /** Shows the folder above the one shown; false at the top of the storage or of what may be read. */
    public boolean navigateUp() {
        File shown = new File(comicManager.storage.location);
        File parent = shown.getParentFile();
        if (shown.equals(comicManager.storage.getRoot()) || parent == null || !parent.canRead()) return false;
        open(parent.getAbsolutePath());
        return true;
    }

    /** Lists the folder shown again. */
    public void refresh() {
        items.clear();
        File[] files = new File(comicManager.storage.location).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isHidden()) continue;
                if (file.isDirectory() || isComic(file.getName())) items.add(Comic.fromFile(file));
            }
        }
        Collections.sort(items, (a, b) -> a.isDirectory != b.isDirectory ? (a.isDirectory ? -1 : 1) : SortComparator.natural(a.name, b.name));
        list.getAdapter().notifyDataSetChanged();
        new UiTask(12, this).run();
    }

    /** Shows the folder's path over the list. */
    public void refreshMenu() {
        ((TextView) rootView.findViewById(R.id.path_text)).setText(Utils.getFullPath(comicManager.storage.location));
    }

    private static boolean isComic(String name) {
        String lower = name.toLowerCase();
        for (String format : FORMATS) {
            if (lower.endsWith(format)) return true;
        }
        return false;
    }

    /** Opens the comic file in the reader. */
    public void openComic(Comic comic, View cover) {
        Intent intent = new Intent(requireContext(), ViewerActivity.class);
        intent.putExtra("reader_mode", comic.isDirectory ? ReaderMode.MODE_FOLDER : ReaderMode.MODE_FILE);
        intent.putExtra("file_header", comic);
        intent.putExtra("title", Utils.stripExtension(comic.name));
        startActivity(intent);
    }

    /** A file was deleted (DeleteTask tells it from its thread): its row goes away. */
    public void removeComic(Comic comic, Object source, int kind) {
        list.post(() -> {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).path.equals(comic.path)) {
                    items.remove(i);
                    list.getAdapter().notifyItemRemoved(i);
                    return;
                }
            }
        });
    }

    /** A file was renamed: its row shows the new name. */
    public void replaceComic(Comic oldComic, Comic newComic) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).path.equals(oldComic.path)) {
                items.set(i, newComic);
                list.getAdapter().notifyItemChanged(i);
                return;
            }
        }
    }

    /** The menu of a folder: rename or delete it. */
    public void showFolderMenu(View anchor, String path, ArrayList list, int kind, String title, Object extra) {
        showMenu(anchor, Comic.fromFile(new File(path)));
    }

    private void showMenu(View anchor, Comic comic) {
        PopupMenu menu = new PopupMenu(requireContext(), anchor);
        if (!comic.isDirectory) menu.getMenu().add(0, 0, 0, R.string.file_info);
        menu.getMenu().add(0, 1, 1, R.string.file_popup_rename);
        menu.getMenu().add(0, 2, 2, R.string.file_popup_delete);
        menu.setOnMenuItemClickListener(item -> {
            ArrayList<Comic> files = new ArrayList<>(Collections.singletonList(comic));
            if (item.getItemId() == 0) {
                FileInfoFragment.FileInfoDialog.newInstance(comic).show(getParentFragmentManager(), "file_info");
            } else {
                int action = item.getItemId() == 1 ? 2 : comic.isDirectory ? 0 : 1;
                FileActionDialog.newInstance(files, action).show(getParentFragmentManager(), "batch_delete");
            }
            return true;
        });
        menu.show();
    }

    private final class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(inflater().inflate(R.layout.file_manager_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Comic comic = items.get(position);
            View view = holder.itemView;
            ImageView icon = view.findViewById(R.id.file_icon);
            if (comic.isDirectory) {
                icon.setImageResource(R.drawable.ic_folder_outline);
            } else {
                // The comic's cover, taken as the history's cards take it; none while it loads.
                icon.setImageDrawable(null);
                ThumbnailRequestFactory cover = PoolThumbnailRequest.createOptionsWithLoader(covers);
                cover.loader = comic;
                cover.state = 1;
                cover.listener = new ImageTarget(holder, icon, 0);
                cover.createRequest().enqueue();
            }
            ((TextView) view.findViewById(R.id.file_name)).setText(comic.name);
            ((TextView) view.findViewById(R.id.file_size)).setText(comic.isDirectory ? "" : Formatter.formatShortFileSize(view.getContext(), comic.size));
            view.setOnClickListener(v -> {
                if (comic.isDirectory) {
                    open(comic.path);
                } else {
                    requireActivity().getSupportFragmentManager().beginTransaction()
                            .add(android.R.id.content, FileInfoFragment.newInstance(comic), "file_info")
                            .addToBackStack("file_info").commit();
                }
            });
            view.setOnLongClickListener(v -> {
                showMenu(v, comic);
                return true;
            });
        }
    }
}
