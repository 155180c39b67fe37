package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.chapter.ListItem;
import app.comic.editor.ActionClickListener;
import app.reader5.ComicPagerFragment;
import app.source.ImageSource;
import app.tasks.UiTask;
import app.ui.util.FragmentHolder;

import br.com.telbetix.kuro_reader_pro.R;

import entries.PageInfo;

import java.util.ArrayList;

/**
 * The table of contents of the comic read: the bookmarked pages of its ComicInfo.xml. A tap goes
 * to the chapter (through callback); the chapter read now (listItem) is shown selected.
 */
public class ListFragment extends BottomSheetDialogFragment {

    public ImageSource imageSource;
    public ListItem listItem;
    public ListItem selectedItem;
    public FragmentHolder callback;
    public final ArrayList items = new ArrayList();
    public RecyclerView recyclerView;

    /** Opens the table of contents of the reader's comic. */
    public static void show(ComicPagerFragment reader) {
        ListFragment fragment = new ListFragment();
        fragment.setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        fragment.imageSource = reader.imageSource;
        fragment.listItem = reader.getListItem();
        fragment.callback = new FragmentHolder(21, reader);
        fragment.items.addAll(chapters(reader));
        fragment.show(reader.getChildFragmentManager(), "toc_dialog");
    }

    /** The chapters of the reader's comic, in page order. */
    public static ArrayList chapters(ComicPagerFragment reader) {
        ArrayList chapters = new ArrayList();
        if (reader.pageList != null) {
            for (Object item : reader.pageList) {
                PageInfo page = (PageInfo) item;
                if (page.bookmark != null && !page.bookmark.isEmpty()) {
                    chapters.add(new ListItem(chapters.size(), page.image, page.bookmark));
                }
            }
        }
        return chapters;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_toc_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (items.isEmpty() && callback != null && callback.target instanceof app.ui.actions.ViewerSettingsAction) {
            items.addAll(chapters(((app.ui.actions.ViewerSettingsAction) callback.target).viewer));
        }
        selectedItem = listItem;
        view.findViewById(R.id.toc_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView = view.findViewById(R.id.toc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<ListItemHolder>() {
            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public ListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ListItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_toc_item, parent, false), ListFragment.this);
            }

            @Override
            public void onBindViewHolder(ListItemHolder holder, int position) {
                ListItem item = (ListItem) items.get(position);
                ((TextView) holder.itemView.findViewById(R.id.toc_title)).setText(item.title);
                ((TextView) holder.itemView.findViewById(R.id.toc_page)).setText(String.valueOf(item.index + 1));
                holder.itemView.setActivated(selectedItem != null && selectedItem.id == item.id);
                holder.itemView.setOnClickListener(new ActionClickListener(holder, 16, item));
            }
        });
        recyclerView.post(new UiTask(23, this));
    }

    /** A row of the table of contents. */
    public static final class ListItemHolder extends RecyclerView.ViewHolder {

        public final ListFragment fragment;

        public ListItemHolder(View view, ListFragment fragment) {
            super(view);
            this.fragment = fragment;
        }
    }
}
