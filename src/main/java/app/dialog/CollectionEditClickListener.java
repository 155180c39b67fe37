/*
 * Handles the buttons of the collection info dialog by mode. Modes 0, 2 and 4 show or hide the
 * edit and delete panels. Mode 3 validates and saves the edited name, description and tag filter.
 * Any other mode deletes the collection and its book links. Both save and delete send a local
 * ACTION_LIBRARY broadcast with UPDATE_BOOK_LIST so that library screens refresh their book list.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.library.LibraryCommand;
import database.DatabaseHelper;
import model.ComicCollection;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

public final class CollectionEditClickListener implements android.view.View.OnClickListener {
    public final CollectionInfoFragment owner;
    public final int mode;

    public CollectionEditClickListener(final CollectionInfoFragment owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0:
                this.owner.editFragment.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.owner.deleteFragment.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.owner.editFragment.setVisibility(View.GONE);
                break;
            case 3: {
                final CollectionInfoFragment fragment = this.owner;
                // The edit panel stays visible so that a validation error can be shown on it.
                fragment.editFragment.setVisibility(View.VISIBLE);
                final String name = fragment.nameInput.getEditText().getText().toString().trim();
                // A name that is empty after trimming sets an error, and break leaves the dialog
                // open without saving.
                if (TextUtils.isEmpty(name)) {
                    fragment.nameInput.setError(fragment.getString(
                            R.string.library_collection_name_not_empty));
                    break;
                }
                final String filter = fragment.tagsInput.getEditText().getText().toString()
                        .trim();
                if (filter != null && filter.length() != 0) {
                    // The tag filter is split on single spaces, and each token must start with
                    // '#'. "#action #drama" passes, while "#action drama" fails at "drama". Two
                    // spaces in a row give an empty token, which also fails.
                    final String[] tags = filter.split(" ");
                    for (String tag : tags) {
                        if (!tag.startsWith("#")) {
                            fragment.tagsInput.setError(fragment.getString(
                                    R.string.library_collection_tags_invalid));
                            return;
                        }
                    }
                }
                // The dialog is dismissed before the database write, so a failure toast appears
                // after it has closed. The fields are read and trimmed again for storage.
                fragment.dismiss();
                fragment.collection.name = fragment.nameInput.getEditText().getText().toString().trim();
                fragment.collection.description = fragment.descriptionInput.getEditText().getText().toString()
                        .trim();
                fragment.collection.tagFilter = fragment.tagsInput.getEditText().getText().toString().trim();
                DatabaseHelper databaseHelper = KuroReaderApp.getInstance().library;
                final ComicCollection collection = fragment.collection;
                try {
                    final ContentValues values = new ContentValues();
                    values.put("name", collection.name);
                    // name is always written. Description and tag filter are added only when
                    // non-null, and missing ones keep their stored column values.
                    if (collection.description != null) values.put("description", collection.description);
                    if (collection.tagFilter != null) values.put("tag_filter", collection.tagFilter);
                    // The row is chosen by concatenating the numeric collection id into the where
                    // clause.
                    final String where =
                            "_id=" + collection.id;
                    databaseHelper.database
                            .update("collection", values, where, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    widgets.MessageToast.show(fragment.getContext(), R.drawable.ic_error_outline,
                            fragment.getString(R.string.library_collection_create_error), null);
                    // A failed update returns before the success toast and the refresh broadcast.
                    return;
                }
                widgets.MessageToast.show(fragment.getContext(), R.drawable.ic_done,
                        fragment.getString(R.string.library_collection_save_success), null);
                final Intent updated = new Intent("br.com.telbetix.leitor_manga.ACTION_LIBRARY");
                updated.putExtra("LibraryManagerService", LibraryCommand.UPDATE_BOOK_LIST);
                LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(updated);
                break;
            }
            case 4:
                this.owner.deleteFragment.setVisibility(View.GONE);
                break;
            default: {
                final DatabaseHelper databaseHelper = KuroReaderApp.getInstance().library;
                final ComicCollection collection = this.owner.collection;
                final String collectionQuery = "_id=" + collection.id;
                // delete returns the number of rows removed, so 1 means this collection existed
                // and was deleted.
                final int deletedCollection = databaseHelper.database
                        .delete("collection", collectionQuery, null);
                /* Also remove the collection's book links */
                final String query = "collection_id=" + collection.id;
                // Book links are deleted whether or not the collection row was found.
                databaseHelper.database.delete("collection_books",
                        query, null);
                if (deletedCollection == 1) {
                    widgets.MessageToast.show(this.owner.getContext(), R.drawable.ic_done,
                            this.owner.getString(R.string.library_collection_delete_success),
                            null);
                } else {
                    widgets.MessageToast.show(this.owner.getContext(), R.drawable.ic_error_outline,
                            this.owner.getString(R.string.library_collection_delete_error),
                            null);
                }
                // The dialog closes and the refresh broadcast is sent whether the delete succeeded
                // or failed.
                this.owner.dismiss();
                final Intent update = new Intent("br.com.telbetix.leitor_manga.ACTION_LIBRARY");
                update.putExtra("LibraryManagerService", LibraryCommand.UPDATE_BOOK_LIST);
                LocalBroadcastManager.getInstance(this.owner.getContext()).sendBroadcast(update);
            }
        }
    }
}
