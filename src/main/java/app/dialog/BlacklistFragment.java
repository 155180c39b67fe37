/*
 * Shows the library's blacklist in a full-screen dialog. The layout goes into the container given
 * to onBuildContent, and onViewCreated then fills a multi-choice list from the library's
 * blacklist. The "no comics" placeholder is hidden only when at least one entry was loaded.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import app.base.BaseDialogFragment;

import java.util.ArrayList;

public class BlacklistFragment extends BaseDialogFragment {

    public BlacklistAdapter adapter;
    public View rootView;
    /**
     * Raw list exactly as returned by the library; it is read once, when the view is created.
     */
    public ArrayList blacklist;

    @Override
    public final void onBuildContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_manage_blacklist, container, true);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        rootView.setClipToOutline(true);
        rootView.findViewById(R.id.dialog_content).setClipToOutline(true);

        ListView list = rootView.findViewById(R.id.blacklist);
        // The adapter is kept in a field as well as set on the list, so the fragment can reach it
        // after setup.
        list.setAdapter(adapter = new BlacklistAdapter(this, getContext()));
        list.setOnItemClickListener(null);
        blacklist = KuroReaderApp.getInstance().library.getBlacklist();
        // An empty blacklist adds nothing and leaves the placeholder visible.
        if (!blacklist.isEmpty()) {
            adapter.addAll(blacklist);
            rootView.findViewById(R.id.no_comics).setVisibility(View.GONE);
        }
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }
}
