package app.reader5;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.BackgroundTask;
import app.backup.ViewerHolder;
import app.comic.adapter.ComicCardAdapter;
import app.comic.editor.ClickHandler;
import app.tasks.UiTask;

import base.ActionHost;

import br.com.telbetix.kuro_reader_pro.R;

/**
 * The history page of the main screen: the comics of the library, last read first, as cards. Its
 * part of the side menu (drawer_history) holds the version and the button that clears the list.
 */
public class DrawerFragment extends BaseReaderFragment {

    public Context appContext;
    public Activity activity;
    public ActionHost hostActivity;
    public RecyclerView recyclerView;
    public ComicCardAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = requireActivity();
        appContext = activity.getApplicationContext();
        hostActivity = (ActionHost) activity;
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The library is read away from the main thread; UiTask 13 then fills the menu and list.
        new BackgroundTask(13, this).start();
    }

    /** Shown again (back from the reader, or turned to): the history is read again (UiTask 21). */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) new UiTask(21, this).run();
    }

    /** Where this page puts its part of the side menu; none once the page left its screen (recreated). */
    public final ViewGroup getDrawerContainer() {
        return getContext() == null ? null : getDrawerSecondMenu();
    }

    /** Lists the library again, last read first. */
    public final void refreshHistory() {
        if (recyclerView == null || getContext() == null) return;
        adapter = new ComicCardAdapter(getContext());
        adapter.pageLoader = new ViewerHolder(15, this);
        recyclerView.setAdapter(adapter);
        View clear = getDrawerContainer() == null ? null : getDrawerContainer().findViewById(R.id.clear_history);
        if (clear != null) clear.setOnClickListener(new ClickHandler(21, this));
    }

    @Override
    public void onMenuSelected(int position) {
        refreshHistory();
    }
}
