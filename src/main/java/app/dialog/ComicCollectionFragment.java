/*
 * Full-screen dialog that lists every collection in the library for one comic, which is passed in
 * as the "comic" parcelable. onViewCreated reads the collections, switches between the title and a
 * "no collections" placeholder, and binds a ResultsAdapter. That adapter gets the collections, the
 * comic and the ids of the collections the comic is already in. The add button opens
 * CreateCollectionDialog, and when that closes the whole view setup runs again so the new
 * collection appears.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import app.metadata.ResultsAdapter;
import app.base.BaseDialogFragment;

import java.util.ArrayList;

public class ComicCollectionFragment extends BaseDialogFragment {
    public ComicBookData comic;
    public RecyclerView collectionList;
    public ArrayList collections;

    /**
     * Use this factory rather than the constructor: onCreate finds the comic only under the
     * "comic" key it puts in the arguments.
     */
    public static ComicCollectionFragment newInstance(ComicBookData comicBookData) {
        ComicCollectionFragment comicCollectionFragment = new ComicCollectionFragment();
        comicCollectionFragment.setStyle(0, R.style.CurrentTheme_DesignDialog);
        Bundle bundle = new Bundle();
        bundle.putParcelable("comic", comicBookData);
        comicCollectionFragment.setArguments(bundle);
        return comicCollectionFragment;
    }

    @Override // base.BaseDialogFragment
    public final void inflateLayout(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        layoutInflater.inflate(R.layout.fragment_comic_collection, viewGroup, true);
    }

    @Override // base.BaseDialogFragment
    public final boolean isFullScreen() {
        return true;
    }

    @Override // base.BaseDialogFragment, androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The saved state is read before the arguments, so the arguments take precedence when both
        // are present.
        if (bundle != null && bundle.getParcelable("comic") != null) {
            this.comic = (ComicBookData) bundle.getParcelable("comic");
        }
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getParcelable("comic") != null) {
            this.comic = (ComicBookData) getArguments().getParcelable("comic");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onSaveInstanceState(Bundle bundle) {
        if (this.comic != null) {
            bundle.putParcelable("comic", this.comic);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override // base.BaseDialogFragment, androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.dialog_content).setClipToOutline(true);
        // Without a comic there is nothing to list, so the dialog closes before any view is bound.
        if (this.comic == null) {
            dismissDialog(false, false);
            return;
        }
        TextView textView = (TextView) view.findViewById(R.id.title_tv);
        View findViewById = view.findViewById(R.id.no_collections);
        this.collectionList = (RecyclerView) view.findViewById(R.id.collection_list);
        ArrayList collections2 = KuroReaderApp.getInstance().library.getCollections();
        this.collections = collections2;
        // With zero collections the title is hidden and the placeholder shown; with one or more it
        // is the other way round. The list is still bound in both cases.
        if (collections2.size() == 0) {
            textView.setVisibility(View.GONE);
            findViewById.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            findViewById.setVisibility(View.GONE);
        }
        this.collectionList.setHasFixedSize(true);
        ArrayList arrayList = this.collections;
        ComicBookData comicBookData = this.comic;
        ResultsAdapter resultsAdapter = new ResultsAdapter();
        resultsAdapter.items = arrayList;
        // The adapter's listener is the comic itself. imageLoader receives the comic's collection
        // ids from the library; comic cannot be null here because of the early return above.
        resultsAdapter.listener = comicBookData;
        if (comicBookData != null) {
            resultsAdapter.imageLoader = KuroReaderApp.getInstance().library.getCollectionIds(comicBookData.id);
        }
        // Stable ids let the list keep row identity when the adapter data is rebound.
        resultsAdapter.setHasStableIds(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.collectionList.setLayoutManager(linearLayoutManager);
        this.collectionList.setAdapter(resultsAdapter);
        view.findViewById(R.id.add_button).setOnClickListener(v -> {
            CreateCollectionDialog dialog = CreateCollectionDialog.newInstance();
            // When the create dialog closes, onViewCreated runs again with a null bundle. That
            // re-reads the collections, builds a new adapter, resets the placeholder and
            // reattaches this click listener.
            dialog.onClosed = () -> onViewCreated(view, null);
            dialog.show(getChildFragmentManager(), "create_collection");
        });
    }
}
