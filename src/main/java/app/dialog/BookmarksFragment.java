/*
 * Full-screen dialog listing the bookmarks of one comic. comicData must be set before the view is
 * created, or the dialog dismisses itself at once. onViewCreated reads the stored sort order and
 * reverse flag from preferences, checks the matching controls, then wires their listeners, drag
 * handling through ItemTouchHelper, and a ReaderController adapter built with the same order and
 * flag. When the dialog closes, the host held in dialogInfo is told through
 * BookmarkHost.onBookmarksClosed.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import app.backup.ViewerHolder;
import app.base.BaseDialogFragment;
import app.comic.adapter.ReaderController;
import app.source.ImageSource;
import app.model.FragmentPair;
import app.reader.BookmarkHost;
import androidx.recyclerview.widget.ItemTouchHelper;
import app.touch.TouchCallback;
import app.ui.util.FragmentHolder;
import app.widget.MultiModeCheckListener;

public class BookmarksFragment extends BaseDialogFragment {
    /**
     * Required before onViewCreated; it is also written to the saved state under the key "comic".
     */
    public ComicBookData comicData;
    public ReaderController adapter;
    public LinearLayout emptyView;
    public RecyclerView recyclerView;
    public ImageSource pageSource;
    /**
     * Optional; when set, its target must be a BookmarkHost, because onDismiss casts it.
     */
    public FragmentHolder dialogInfo;
    public View rootView;
    public FragmentPair controller;

    @Override
    public final void onBuildContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_bookmarks, container, true);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("comic", this.comicData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no comic there is nothing to list, so the view is left unwired and the dialog
        // closes.
        if (comicData == null) {
            dismiss();
            return;
        }

        rootView = view;
        emptyView = rootView.findViewById(R.id.bookmarks_none);

        rootView.findViewById(R.id.dialog_content).setClipToOutline(true);

        final View optionsLayout = rootView.findViewById(R.id.options_view);

        // Mode 0 flips the options panel between shown and hidden; the collapse button below uses
        // mode 1, which only hides it.
        rootView.findViewById(R.id.bookmark_options).setOnClickListener(new VisibilityToggleListener(optionsLayout, 0));

        rootView.findViewById(R.id.collapse).setOnClickListener(new VisibilityToggleListener(optionsLayout, 1));

        RadioGroup sortFilter = rootView.findViewById(R.id.sorter_radio_group);
        CheckBox reverseSorting = rootView.findViewById(R.id.reverse_sorting);
        // Stored order 0 checks "page" and 1 checks "date"; any other value leaves no button
        // checked, yet the same raw value still goes to the adapter.
        int order = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("bookmark_sort", 0);
        if (order == 0) {
            sortFilter.check(R.id.sort_page);
        } else if (order == 1) {
            sortFilter.check(R.id.sort_date);
        }
        reverseSorting.setChecked(KuroReaderApp.getInstance().preferences.getBoolean("bookmark_sort_reverse", false));

        // Listeners are attached only after the saved choices are applied, so restoring them does
        // not re-sort the list or rewrite the preferences.
        sortFilter.setOnCheckedChangeListener(new RadioCheckListener(0, this));

        reverseSorting.setOnCheckedChangeListener(new MultiModeCheckListener(4, this));

        recyclerView = rootView.findViewById(R.id.bookmark_list);
        recyclerView.setHasFixedSize(false);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);


        // The helper attached below forwards touch gestures on the list to this callback, which is
        // given the fragment.
        TouchCallback dragToReorder = new TouchCallback(1, this);

        ItemTouchHelper helper = new ItemTouchHelper(dragToReorder);

        helper.attachToRecyclerView(recyclerView);

        // The adapter gets the same order and reverse flag that the controls were set from, so the
        // list and the controls agree on open.
        adapter = new ReaderController(getActivity(), pageSource, comicData, order, KuroReaderApp.getInstance().preferences.getBoolean("bookmark_sort_reverse", false));

        // Evaluated once here; the empty view is shown only when the adapter starts with zero
        // items.
        emptyView.setVisibility(adapter.items.size() == 0 ? View.VISIBLE : View.GONE);

        recyclerView.setAdapter(adapter);

        // The click listener is set on the adapter after it is attached, and it is given the
        // fragment.
        adapter.clickListener = new ViewerHolder(13, this);
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // With no holder set, the dialog closes without telling any host.
        if (dialogInfo != null) {
            ((BookmarkHost) dialogInfo.target).onBookmarksClosed();
        }

        super.onDismiss(dialog);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Re-runs the inherited refreshLayout on the current view after rotation or another
        // configuration change.
        refreshLayout(getView());
    }
}
