/*
 * A delete action that opens a confirmation dialog for a single comic. With deleteComic set it
 * passes the ComicBookData to DeleteComicsDialog; otherwise it passes the Comic to
 * FileActionDialog, and if that is null no dialog opens.
 */
package app.ui.actions;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import app.dialog.DeleteComicsDialog;
import app.dialog.FileActionDialog;
import model.Comic;
import app.misc.DataHolder;
import app.ui.util.CurrentHost;

import java.util.ArrayList;
import java.util.Collections;

public final class DeleteComicAction extends ActionItem {
    public final ComicBookData data;
    public final Comic item;
    public final boolean deleteComic;

    public DeleteComicAction(ViewGroup parent, ComicBookData data, Comic item, DataHolder holder, boolean deleteComic) {
        super(parent.getContext());
        this.data = data;
        this.item = item;
        this.deleteComic = deleteComic;
        this.holder = holder;
        this.iconRes = R.drawable.ic_delete_outline;
        this.titleRes = R.string.file_popup_delete;
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        FragmentManager fm = ((FragmentActivity) CurrentHost.instance().host()).getSupportFragmentManager();
        // Both dialogs take a list, so the single item is wrapped, and the immutable singleton
        // list is copied into an ArrayList; both dialogs use the tag batch_delete.
        if (this.deleteComic) {
            ArrayList<ComicBookData> list = new ArrayList<>(Collections.singletonList(this.data));
            DeleteComicsDialog fragment = DeleteComicsDialog.newInstance(list);
            fragment.show(fm, "batch_delete");
            return;
        }
        // When deleteComic is false and item is null, the click only reaches super.onClick.
        if (this.item != null) {
            ArrayList<Comic> list = new ArrayList<>(Collections.singletonList(this.item));
            FileActionDialog fragment = FileActionDialog.newInstance(list, 1);
            fragment.show(fm, "batch_delete");
        }
    }
}
