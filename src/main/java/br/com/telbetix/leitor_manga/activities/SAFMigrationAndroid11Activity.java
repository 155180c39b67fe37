package br.com.telbetix.leitor_manga.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.DocumentsContract;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comic.editor.ClickHandler;
import app.helpers.FileUriHelper;
import app.storage.LoadingHolder;
import app.ui2.MultiTypeAdapter;

import base.ActionHost;

import br.com.telbetix.kuro_reader_pro.R;

/**
 * Since Android 11 the library folders are read through folder grants: this screen lists them,
 * the ones without a grant in red, and a tap asks the system for that folder.
 */
public class SAFMigrationAndroid11Activity extends ActionHost {

    public static final int STATE = 0;

    public MultiTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saf_migration);
        RecyclerView list = findViewById(R.id.folder_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter(this);
        adapter.data = LoadingHolder.loadFolders();
        list.setAdapter(adapter);
        findViewById(R.id.close_button).setOnClickListener(new ClickHandler(18, this));
    }

    /** Asks the system for write access to the folder tree of path. */
    public final void requestFolderAccess(String path, boolean write) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        String id = FileUriHelper.getDocumentId(path);
        if (id != null) intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(FileUriHelper.AUTHORITY, id));
        launcher.launch(intent, result -> {
            ActivityResult activityResult = (ActivityResult) result;
            if (activityResult.getResultCode() == RESULT_OK && activityResult.getData() != null && activityResult.getData().getData() != null) {
                int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | (write ? Intent.FLAG_GRANT_WRITE_URI_PERMISSION : 0);
                getContentResolver().takePersistableUriPermission(activityResult.getData().getData(), flags);
            }
            adapter.notifyDataSetChanged();
        });
    }
}
