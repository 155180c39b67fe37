package app.comic.listener;

import android.view.View;

import app.comic.adapter.PagesPreviewAdapter;
import app.comic.holder.PagesPreviewViewHolder;

import br.com.telbetix.kuro_reader_pro.R;

/**
 * A page of the pages preview: in selection mode a tap picks it or drops it; otherwise the tap
 * goes to the preview's page listener. A long press starts selection mode with the page.
 */
public final class PageClickListener implements View.OnClickListener, View.OnLongClickListener {

    public final PagesPreviewAdapter adapter;
    public final int position;
    public final PagesPreviewViewHolder holder;

    public PageClickListener(PagesPreviewAdapter adapter, int position, PagesPreviewViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!adapter.selectionMode) {
            adapter.onClick(view);
            return;
        }
        boolean selected = !adapter.selectedPages.remove(position);
        if (selected) adapter.selectedPages.add(position);
        adapter.lastSelected = position;
        holder.selectBox.setChecked(selected);
        holder.selectOverlay.setBackgroundColor(selected ? 0x55000000 : 0);
        holder.selectIcon.setImageResource(selected ? R.drawable.ic_checkbox_circle_checked : R.drawable.ic_checkbox_circle);
        if (adapter.listener != null) adapter.listener.onSelectionChanged(adapter.selectedPages);
    }

    @Override
    public boolean onLongClick(View view) {
        if (!adapter.selectionMode) {
            adapter.selectionMode = true;
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        onClick(view);
        return true;
    }
}
