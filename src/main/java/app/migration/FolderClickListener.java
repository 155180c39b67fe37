package app.migration;

import android.view.View;

import app.comic.editor.ActionClickListener;
import app.library.LibraryFolder;
import app.storage.LoadingHolder;
import app.ui2.MultiTypeAdapter;

import java.util.ArrayList;

/** A library folder row of the storage-access screen: 0 removes the folder, 1 asks access to it. */
public final class FolderClickListener implements View.OnClickListener {

    public final MultiTypeAdapter adapter;
    public final LibraryFolder folder;
    public final int action;

    public FolderClickListener(MultiTypeAdapter adapter, LibraryFolder folder, int action) {
        this.adapter = adapter;
        this.folder = folder;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 1) {
            new ActionClickListener(adapter.host, 13, folder.path).onClick(view);
            return;
        }
        LoadingHolder store = new LoadingHolder();
        store.folders.remove(folder);
        store.save();
        ((ArrayList) adapter.data).remove(folder);
        adapter.notifyDataSetChanged();
    }
}
