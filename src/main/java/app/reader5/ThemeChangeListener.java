package app.reader5;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.ThemeChoiceCallback;
import app.comic.adapter.FolderAdapter;
import app.comic.editor.MultiModeTextWatcher;
import app.ui2.ClickListener;
import app.viewer.ReaderMode;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

/**
 * The library as folder cards: each folder holding comics is a card with up to three covers; a
 * card opens its folder. A spinner filters the cards by reading state, or (after the filter
 * toggle) a text box by name, and a "continue reading" card (preference categories_show_continue) opens the comic read last.
 */
public class ThemeChangeListener extends FilterFragment {

    /** 0 while the spinner is being set up, 1 while it is ignored, 2 after a pick. */
    public int filterState = 1;
    public KuroReaderApp settings;
    public FolderAdapter adapter;
    public View emptyView;
    public RecyclerView gridView;
    public FragmentActivity owner;
    public View continueView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settings = KuroReaderApp.getInstance();
        owner = requireActivity();
        emptyView = view.findViewById(R.id.library_empty);
        continueView = view.findViewById(R.id.continue_reading);
        gridView = view.findViewById(R.id.recycler_view);
        adapter = new FolderAdapter(owner);
        adapter.host = new ThemeChoiceCallback(this);
        gridView.setLayoutManager(adapter.viewSettings.viewMode == 1
                ? new GridLayoutManager(owner, Math.max(2, getResources().getConfiguration().screenWidthDp / 130))
                : new LinearLayoutManager(owner));
        gridView.setAdapter(adapter);
        filterText = view.findViewById(R.id.filter_text);
        filterText.addTextChangedListener(new MultiModeTextWatcher(2, this));
        Spinner spinner = view.findViewById(R.id.reading_filter);
        CircleButton filterToggle = view.findViewById(R.id.filter_toggle);
        filterToggle.setOnClickListener(new ClickListener(this, filterToggle, spinner, 5));
        spinner.setAdapter(ArrayAdapter.createFromResource(owner, R.array.reading_filter_entries, android.R.layout.simple_spinner_dropdown_item));
        spinner.setSelection(settings.preferences.sharedPreferences.getInt("lib_reading_filter", 1));
        spinner.setOnItemSelectedListener(new ReadingFilterSelectListener(this, spinner));
        filterState = 0;
        reload();
    }

    @Override
    public void onMenuSelected(int position) {
    }

    public void reload() {
        if (adapter == null) return;
        adapter.items = adapter.loadItems();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
        refreshContinueReading();
    }

    /** Shows the comic read last, when the preference asks for it. */
    public void refreshContinueReading() {
        if (continueView == null) return;
        ComicBookData last = null;
        settings.ensureLoaded();
        for (Object item : settings.comics) {
            ComicBookData comic = (ComicBookData) item;
            if (comic.lastRead > 0 && comic.currentPage < comic.pageCount && (last == null || comic.lastRead > last.lastRead)) {
                last = comic;
            }
        }
        boolean shown = last != null && settings.preferences.getBoolean("categories_show_continue", true);
        continueView.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (!shown) return;
        final ComicBookData comic = last;
        ((TextView) continueView.findViewById(R.id.continue_title)).setText(Utils.getComicTitle(comic));
        ImageView cover = continueView.findViewById(R.id.continue_cover);
        cover.setImageURI(comic.thumbnailPath == null ? null : android.net.Uri.fromFile(new java.io.File(comic.thumbnailPath)));
        continueView.setOnClickListener(v -> {
            Intent intent = new Intent(owner, ViewerActivity.class);
            intent.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
            intent.putExtra("comic_data", comic);
            intent.putExtra("cover", comic.thumbnailPath);
            intent.putExtra("title", Utils.getComicTitle(comic));
            startActivity(intent);
        });
    }
}
