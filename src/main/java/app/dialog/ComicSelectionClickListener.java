/*
 * Handles several ComicInfoFragment buttons in one listener, with the action number choosing the
 * behaviour. Action 0 shows loading and 1 prepares a CBZ-writing dialog. Action 2 selects all
 * pages, 3 inverts the selection, 4 goes back, and any other number enters page-selection mode
 * with nothing selected. The page actions reach the PagesPreviewAdapter through the fragment's
 * content fragment and change its selectedPages set. They then redraw the holders they can find
 * and notify the adapter's PageSelectionListener with that same set.
 */
package app.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.fragment.ComicContentFragment;

import com.google.android.material.button.MaterialButton;

import app.backup.BackupRestoreTask;
import app.comic.adapter.PagesPreviewAdapter;
import app.comic.editor.ActionClickListener;
import app.ui.util.StorageVolumeUtils;
import app.comic.holder.PagesPreviewViewHolder;
import app.comic.selection.PageSelectionListener;

import java.util.HashSet;

public final class ComicSelectionClickListener implements View.OnClickListener {
    public final int action;
    public final ComicInfoFragment fragment;

    public ComicSelectionClickListener(ComicInfoFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PagesPreviewAdapter pagesPreviewAdapter;
        PagesPreviewAdapter pagesPreviewAdapter2;
        switch (this.action) {
            case 0:
                // Only switches the loading state on; no work is started here.
                this.fragment.setLoading(true);
                return;
            case 1:
                ComicInfoFragment comicInfoFragment = this.fragment;
                // Nothing is written yet. A non-cancelable GenerateCbzDialog and a
                // BackupRestoreTask(1, fragment) are linked both ways: task.state is the dialog
                // and dialog.callback is the task. The create_cbz_btn then gets an
                // ActionClickListener with action 26 that carries the dialog, so the next click on
                // that button uses it. The content view's alpha is set back to 1 first.
                MaterialButton materialButton = (MaterialButton) comicInfoFragment.contentView.findViewById(R.id.create_cbz_btn);
                StorageVolumeUtils.setAlpha(comicInfoFragment.contentView, 1.0f);
                GenerateCbzDialog generateCbzDialog = new GenerateCbzDialog();
                generateCbzDialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
                BackupRestoreTask backupRestoreTask = new BackupRestoreTask(1, comicInfoFragment);
                backupRestoreTask.state = generateCbzDialog;
                generateCbzDialog.titleRes = R.string.edit_comic_save_writing_cbz;
                generateCbzDialog.callback = backupRestoreTask;
                generateCbzDialog.setCancelable(false);
                materialButton.setOnClickListener(new ActionClickListener(comicInfoFragment, 26, generateCbzDialog));
                return;
            case 2:
                ComicContentFragment comicContentFragment = this.fragment.contentFragment;
                // When there is no content fragment or it has no pages adapter, the click does
                // nothing.
                if (!(comicContentFragment == null || (pagesPreviewAdapter = comicContentFragment.pagesAdapter) == null)) {
                    HashSet selected = pagesPreviewAdapter.selectedPages;
                    // The set is rebuilt from scratch with every index below itemCount; for
                    // example, 5 pages give {0, 1, 2, 3, 4}.
                    selected.clear();
                    int itemCount = pagesPreviewAdapter.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        selected.add(i);
                    }
                    if (pagesPreviewAdapter.recyclerView != null) {
                        // The loop index is used as a child index of the list. Only attached
                        // children get the checked icon, the overlay colour and a ticked box, and
                        // indexes past the child count return null and are skipped.
                        for (int position = 0; position < itemCount; position++) {
                            if (pagesPreviewAdapter.recyclerView.getChildAt(position) != null) {
                                RecyclerView recyclerView = pagesPreviewAdapter.recyclerView;
                                PagesPreviewViewHolder pageViewHolder = (PagesPreviewViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(position));
                                if (pageViewHolder != null) {
                                    pageViewHolder.selectIcon.setImageResource(R.drawable.ic_checkbox_circle_checked);
                                    pageViewHolder.selectOverlay.setBackgroundColor(1426063360);
                                    pageViewHolder.selectBox.setChecked(true);
                                }
                            }
                        }
                        // The listener is called only inside the attached-list branch. Without a
                        // RecyclerView, the set changes but nobody is notified.
                        PageSelectionListener selectionListener = pagesPreviewAdapter.listener;
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(selected);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 3:
                ComicContentFragment comicContentFragment2 = this.fragment.contentFragment;
                if (!(comicContentFragment2 == null || (pagesPreviewAdapter2 = comicContentFragment2.pagesAdapter) == null)) {
                    HashSet selected = pagesPreviewAdapter2.selectedPages;
                    // Every index is flipped. For example, with 4 pages and {0, 2} selected, the
                    // set becomes {1, 3}.
                    for (int position = 0; position < pagesPreviewAdapter2.getItemCount(); position++) {
                        // true when the page was selected and is now deselected
                        boolean wasSelected = selected.remove(position);
                        if (!wasSelected) {
                            selected.add(position);
                        }
                        // The holder is null for positions without a bound view, or without an
                        // attached list; for those, only the set changes.
                        PagesPreviewViewHolder pageViewHolder = pagesPreviewAdapter2.recyclerView == null ? null : (PagesPreviewViewHolder) pagesPreviewAdapter2.recyclerView.findViewHolderForAdapterPosition(position);
                        if (pageViewHolder != null) {
                            // A page that was selected gets the empty circle and a 0 overlay
                            // colour; a newly selected page gets the checked look used by
                            // select-all.
                            pageViewHolder.selectIcon.setImageResource(wasSelected ? R.drawable.ic_checkbox_circle : R.drawable.ic_checkbox_circle_checked);
                            pageViewHolder.selectOverlay.setBackgroundColor(wasSelected ? 0 : 1426063360);
                            pageViewHolder.selectBox.setChecked(!wasSelected);
                        }
                    }
                    // The listener is notified once after the whole loop, and it receives the
                    // adapter's own set rather than a copy made here.
                    PageSelectionListener selectionListener = pagesPreviewAdapter2.listener;
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(selected);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                // Back is handled by the fragment's own onBackPressed.
                this.fragment.onBackPressed();
                return;
            default:
                // This path only acts when the adapter's host target, cast to
                // ComicContentFragment, has selection enabled. It turns selection mode on, empties
                // the selection and reports a clear rather than a change.
                PagesPreviewAdapter pagesPreviewAdapter3 = this.fragment.contentFragment == null ? null : this.fragment.contentFragment.pagesAdapter;
                if (pagesPreviewAdapter3 != null && ((ComicContentFragment) pagesPreviewAdapter3.host.target).selectionEnabled) {
                    pagesPreviewAdapter3.selectionMode = true;
                    pagesPreviewAdapter3.clearSelection();
                    PageSelectionListener selectionListener = pagesPreviewAdapter3.listener;
                    if (selectionListener != null) {
                        selectionListener.onSelectionCleared();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
