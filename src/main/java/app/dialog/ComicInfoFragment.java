package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comic.adapter.RelatedComicAdapter;
import app.comic.editor.ActionClickListener;
import app.comic.selection.PageSelectionListener;
import app.misc.DataHolder;
import app.source.ImageSource;
import app.ui.ViewUpdateTask;
import app.ui.actions.ComicInfoAction;
import app.ui2.ClickListener;
import app.viewer.ReaderMode;

import base.ActionHost;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.fragment.ComicContentFragment;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import java.util.ArrayList;
import java.util.HashSet;

import loader.FileInfoLoader;
import model.Comic;

/**
 * The info screen of a library comic, shown over the library (tag ComicInfoPredictiveFragment):
 * its cover and details, its reading state, actions (favourite, delete, cover, collections,
 * editor), the other comics of its folder and a preview of its pages. Pages can be picked in the
 * preview and written to a new CBZ.
 */
public class ComicInfoFragment extends Fragment implements PageSelectionListener, ComicContentFragment.PageListener {

    public ComicBookData comic;
    public boolean editable = true;
    public boolean highResolution;
    public ActionHost hostActivity;
    public View contentView;
    public ImageSource pageSource;
    public HashSet selectedPages = new HashSet();
    public ComicContentFragment contentFragment;

    public static ComicInfoFragment newInstance(ComicBookData comic) {
        ComicInfoFragment fragment = new ComicInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("comic", comic);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comic = requireArguments().getParcelable("comic");
        highResolution = KuroReaderApp.getInstance().preferences.getBoolean("pages_preview_high_resolution", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comic_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        hostActivity = (ActionHost) requireActivity();
        ((TextView) view.findViewById(R.id.comic_title)).setText(Utils.getComicTitle(comic));
        ((TextView) view.findViewById(R.id.comic_details)).setText(getString(R.string.comic_info_details,
                comic.pageCount, Formatter.formatShortFileSize(requireContext(), comic.size), comic.getFilePath()));
        ImageView cover = view.findViewById(R.id.comic_cover);
        if (comic.thumbnailPath != null) cover.setImageURI(android.net.Uri.fromFile(new java.io.File(comic.thumbnailPath)));
        view.findViewById(R.id.back_button).setOnClickListener(new ComicSelectionClickListener(this, 4));
        view.findViewById(R.id.read_button).setOnClickListener(v -> read(comic.currentPage));
        CircleButton favorite = view.findViewById(R.id.btn_favorite);
        favorite.setIcon(comic.favorite ? R.drawable.ic_favorite_fill : R.drawable.ic_favorite_outline);
        favorite.setOnClickListener(new ClickListener(this, favorite, hostActivity.getSupportFragmentManager(), 4));
        view.findViewById(R.id.btn_delete).setOnClickListener(new ActionClickListener(this, 21, getParentFragmentManager()));
        Spinner readState = view.findViewById(R.id.read_state);
        readState.post(new ViewUpdateTask(this, 18, readState));

        LinearLayout actions = view.findViewById(R.id.info_actions);
        DataHolder close = new DataHolder(this);
        actions.addView(new ComicInfoAction(actions, comic, close, 0));
        actions.addView(new ComicInfoAction(actions, comic, close, 1));
        actions.addView(new ComicInfoAction(actions, Comic.createHeader(comic), close));

        RecyclerView related = view.findViewById(R.id.related_list);
        ArrayList sameFolder = new ArrayList();
        KuroReaderApp.getInstance().ensureLoaded();
        for (Object item : KuroReaderApp.getInstance().comics) {
            ComicBookData other = (ComicBookData) item;
            if (other.path.equals(comic.path) && !other.equals(comic)) sameFolder.add(other);
        }
        view.findViewById(R.id.related_title).setVisibility(sameFolder.isEmpty() ? View.GONE : View.VISIBLE);
        RelatedComicAdapter relatedAdapter = new RelatedComicAdapter(sameFolder, hostActivity);
        relatedAdapter.fragmentHost = this;
        related.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        related.setAdapter(relatedAdapter);

        view.findViewById(R.id.select_mode).setOnClickListener(new ComicSelectionClickListener(this, 5));
        view.findViewById(R.id.select_all).setOnClickListener(new ComicSelectionClickListener(this, 2));
        view.findViewById(R.id.select_invert).setOnClickListener(new ComicSelectionClickListener(this, 3));
        CircleButton resolution = view.findViewById(R.id.btn_high_resolution);
        resolution.setChecked(highResolution);
        resolution.setOnClickListener(new ActionClickListener(this, 27, resolution));
        new ComicSelectionClickListener(this, 1).onClick(view);
        view.findViewById(R.id.create_cbz_btn).setEnabled(false);
        loadPages();
    }

    /** Opens the comic's pages away from the UI thread, then shows their preview. */
    private void loadPages() {
        setLoading(true);
        new Thread(() -> {
            ImageSource source = null;
            try {
                source = FileInfoLoader.openBook(requireContext(), comic);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final ImageSource opened = source;
            contentView.post(() -> {
                if (!isAdded()) {
                    if (opened != null) opened.close();
                    return;
                }
                pageSource = opened;
                setLoading(false);
                if (opened == null) {
                    contentView.findViewById(R.id.pages_error).setVisibility(View.VISIBLE);
                    return;
                }
                contentFragment = new ComicContentFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.content_container, contentFragment).commit();
            });
        }).start();
    }

    public void setLoading(boolean loading) {
        contentView.findViewById(R.id.pages_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** Opens the comic in the reader at page (counted from 1). */
    private void read(int page) {
        comic.currentPage = Math.max(page, 1);
        Intent intent = new Intent(requireContext(), ViewerActivity.class);
        intent.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
        intent.putExtra("comic_data", comic);
        intent.putExtra("cover", comic.thumbnailPath);
        intent.putExtra("title", Utils.getComicTitle(comic));
        startActivity(intent);
    }

    @Override
    public void onPageClick(int position) {
        read(position + 1);
    }

    @Override
    public void onSelectionChanged(HashSet pages) {
        selectedPages = pages;
        ((TextView) contentView.findViewById(R.id.selection_count)).setText(
                getResources().getQuantityString(R.plurals.page_count, pages.size(), pages.size()));
        contentView.findViewById(R.id.create_cbz_btn).setEnabled(!pages.isEmpty());
    }

    @Override
    public void onSelectionCleared() {
        onSelectionChanged(new HashSet());
    }

    /** Back leaves selection mode first, then the screen. */
    public void onBackPressed() {
        if (contentFragment != null && contentFragment.pagesAdapter != null && contentFragment.pagesAdapter.selectionMode) {
            contentFragment.pagesAdapter.selectionMode = false;
            contentFragment.pagesAdapter.clearSelection();
            contentFragment.pagesAdapter.notifyDataSetChanged();
            return;
        }
        getParentFragmentManager().popBackStack("ComicInfoPredictiveFragment", androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** Escape and back leave the screen, as the back button does. */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (pageSource != null) pageSource.close();
        super.onDestroy();
    }
}
