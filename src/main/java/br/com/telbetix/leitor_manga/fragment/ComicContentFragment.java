package br.com.telbetix.leitor_manga.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comic.adapter.PagesPreviewAdapter;
import app.dialog.ComicInfoFragment;
import app.reader3.ReaderEventHandler;
import app.tasks.UiTask;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

/**
 * The pages of the comic of a ComicInfoFragment, as a grid of small pictures. A tap on a page
 * reads the comic from it (pageListener); in selection mode pages are picked for a new CBZ.
 */
public class ComicContentFragment extends Fragment {

    /** Hears a page being tapped. */
    public interface PageListener {
        void onPageClick(int position);
    }

    public PagesPreviewAdapter pagesAdapter;
    public RecyclerView recyclerView;
    public boolean selectionEnabled = true;
    public PageListener pageListener;
    /** The page read last, counted from 1; the grid starts there. */
    public int currentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comic_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ComicInfoFragment info = (ComicInfoFragment) getParentFragment();
        recyclerView = view.findViewById(R.id.pages_list);
        int columns = KuroReaderApp.getInstance().preferences.sharedPreferences.getInt("pages_preview_grid_size", 4);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), columns));
        if (info != null && info.pageSource != null) {
            currentPage = info.comic.currentPage;
            pagesAdapter = new PagesPreviewAdapter(info.pageSource, requireContext(), currentPage);
            pagesAdapter.listener = info;
            pagesAdapter.host = new ReaderEventHandler(4, this);
            pageListener = info;
            recyclerView.setAdapter(pagesAdapter);
            if (currentPage > 0) recyclerView.post(new UiTask(18, this));
        }
    }
}
