package br.com.telbetix.leitor_manga.filesystem;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import loader.Listener;
import source.FolderEntry;

/**
 * Browses the device's folders to pick one: a tap opens a folder, "up" goes to its parent, and
 * "select" hands the folder shown to folderListener; "cancel" gives up.
 */
public class AdvancedFilePickerBrowser extends Fragment {

    public Listener folderListener;
    public File current = Environment.getExternalStorageDirectory();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_folder_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pathView = view.findViewById(R.id.picker_path);
        ListView list = view.findViewById(R.id.picker_list);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, item, position, id) -> open(new File(current, adapter.getItem(position))));
        view.findViewById(R.id.picker_up).setOnClickListener(v -> {
            if (current.getParentFile() != null && current.getParentFile().canRead()) open(current.getParentFile());
        });
        view.findViewById(R.id.picker_select).setOnClickListener(v -> {
            if (folderListener != null) folderListener.addFolder(new FolderEntry(current.getName(), current.getAbsolutePath()));
        });
        view.findViewById(R.id.picker_cancel).setOnClickListener(v -> {
            if (folderListener != null) folderListener.onCancel();
        });
        open(current);
    }

    /** Shows the folders inside folder. */
    public void open(File folder) {
        current = folder;
        pathView.setText(Utils.getFullPath(folder.getAbsolutePath()));
        ArrayList<String> names = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) names.add(file.getName());
            }
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        adapter.clear();
        adapter.addAll(names);
    }
}
