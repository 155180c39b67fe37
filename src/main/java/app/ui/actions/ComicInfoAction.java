/*
 * A toolbar or menu action for one comic whose behaviour is fixed by the mode chosen at
 * construction: 0 opens the cover selector, 1 the collection dialog, 2 toggles the favourite flag,
 * and any other value opens the editor activity. Each constructor sets mode, stores the item and
 * picks the icon and title resources, and the favourite constructor also sets the checked and
 * unchecked toggle resources. onClick and onLongClick branch on mode, and toggleFavorite writes
 * the change through the app's library and comic update.
 */
package app.ui.actions;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import app.dialog.ComicCollectionFragment;
import app.dialog.CoverSelectorFragment;
import model.Comic;
import app.misc.DataHolder;
import app.ui.util.CurrentHost;

public final class ComicInfoAction extends ActionItem {
    /**
     * The first constructor fixes this at 2 and the third at 3, while the second takes it from
     * sel; each onClick branch casts item to the type that branch expects.
     */
    public final int mode;
    public final Object item;

    public ComicInfoAction(ViewGroup parent, ComicBookData item) {
        super(parent.getContext());
        this.mode = 2;
        this.item = item;
        this.iconRes = R.drawable.ic_favorite_outline;
        this.titleRes = R.string.toolbar_favorite;
        this.toggleable = true;
        this.checkedTitleRes = R.string.comic_info_remove_favorite;
        this.uncheckedTitleRes = R.string.comic_info_add_favorite;
        this.checkedIconRes = R.drawable.ic_favorite_fill;
        this.uncheckedIconRes = R.drawable.ic_favorite_outline;
    }

    public ComicInfoAction(ViewGroup parent, ComicBookData item, DataHolder holder, int sel) {
        super(parent.getContext());
        this.mode = sel;
        this.item = item;
        this.holder = holder;
        // Any sel other than 1 gets the cover-edit icon and title, though mode still keeps the
        // passed value.
        switch (sel) {
            default:
                this.iconRes = R.drawable.ic_image_edit_outline;
                this.titleRes = R.string.comic_info_cover_edit;
                return;
            case 1:
                this.iconRes = R.drawable.ic_bookshelf;
                this.titleRes = R.string.library_collection_title;
                return;
        }
    }

    public ComicInfoAction(ViewGroup parent, Comic item, DataHolder holder) {
        super(parent.getContext());
        this.mode = 3;
        this.item = item;
        this.holder = holder;
        this.iconRes = R.drawable.ic_pencil_outline;
        this.titleRes = R.string.comic_info_edit;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                super.onClick(view);
                // The current host must be a FragmentActivity, or the cast throws
                // ClassCastException before the dialog is shown.
                FragmentManager fm = ((FragmentActivity) CurrentHost.instance().host()).getSupportFragmentManager();
                CoverSelectorFragment.newInstance((ComicBookData) this.item).show(fm, "cover_selector");
                return;
            case 1:
                super.onClick(view);
                FragmentManager fm2 = ((FragmentActivity) CurrentHost.instance().host()).getSupportFragmentManager();
                ComicCollectionFragment.newInstance((ComicBookData) this.item).show(fm2, "manage_collection_dialog");
                return;
            case 2:
                super.onClick(view);
                toggleFavorite();
                return;
            default:
                super.onClick(view);
                // The editor activity is started from the clicked view's context and receives the
                // comic under the extra key file_header.
                Intent intent = new Intent(view.getContext(), ComicEditorNewActivity.class);
                intent.putExtra("file_header", (Comic) this.item);
                view.getContext().startActivity(intent);
                return;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Only the favourite mode handles the long press itself, toggling the flag and returning
        // true to consume the event; other modes defer to the base class.
        switch (this.mode) {
            case 2:
                refreshState();
                toggleFavorite();
                super.onLongClick(view);
                return true;
            default:
                return super.onLongClick(view);
        }
    }

    /**
     * Flips the favourite flag, stamps updatedAt in whole seconds (5,999 ms becomes 5), saves the
     * comic to the library and then passes it to updateComic, so two calls in a row restore the
     * flag.
     */
    public void toggleFavorite() {
        ComicBookData data = (ComicBookData) this.item;
        data.favorite = !data.favorite;
        data.updatedAt = System.currentTimeMillis() / 1000;
        KuroReaderApp.getInstance().library.saveComic(data);
        KuroReaderApp.getInstance().updateComic(data);
    }
}
