/*
 * Runs the dialog for managing library folders. onViewCreated inflates the list, wires both add
 * controls to the same handler, loads the stored folders into the adapter, hides the empty tip
 * when there are folders, and links the child file-picker fragment back to this dialog.
 * hideAddFolderPanel closes the add-folder panel with a shrinking circular reveal. onDismiss
 * compares the library's folder filter with the stored folders and reloads the library only when
 * they differ.
 */
package app.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.FolderListAdapter;
import app.base.BaseDialogFragment;
import app.comic.editor.ClickHandler;
import app.library.LibraryFolder;
import app.misc.DataHolder;
import app.reader5.FolderDismissCallback;
import app.reader5.LibraryFragment;
import app.storage.LoadingHolder;
import app.ui.util.AnimatorCallbackAdapter;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;
import br.com.telbetix.leitor_manga.views.TipCardView;

import java.util.ArrayList;

public class FolderManagerDialog extends BaseDialogFragment {
    public AdvancedFilePickerBrowser folderBrowser;
    public View addFolderView;
    public FolderListAdapter folderAdapter;
    /**
     * Copy of the stored folders taken in onViewCreated. The adapter receives the same items.
     */
    public final ArrayList savedFolders = new ArrayList<>();
    public FolderDismissCallback dismissCallback;
    public View rootView;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // ThemedDialog is built with this fragment's theme.
        return new ThemedDialog(requireContext(), getTheme());
    }

    @Override
    public final boolean hasContentView() {
        return true;
    }

    @Override @SuppressWarnings("unchecked")
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        view.setClipToOutline(true);
        view.findViewById(R.id.dialog_content).setClipToOutline(true);
        // The add button and the empty tip's action button both use ClickHandler mode 28, so they
        // behave the same.
        rootView.findViewById(R.id.add_button)
                .setOnClickListener(new ClickHandler(28, this));
        ((TipCardView) view.findViewById(R.id.nofolder_tip))
                .setOnActionButtonClickListener(new ClickHandler(28, this));
        final ListView folderList = view.findViewById(R.id.saved_folder_list);

        this.addFolderView = rootView.findViewById(R.id.folder_add_fragment);
        view.findViewById(R.id.folder_add_fragment).setClipToOutline(true);
        view.findViewById(R.id.folder_selector_fragment).setClipToOutline(true);

        this.folderAdapter = new FolderListAdapter(this, getContext(), 2);
        folderList.setAdapter(this.folderAdapter);
        folderList.setOnItemClickListener(null);

        // When the stored list is null or empty, the no-folder tip stays visible.
        final ArrayList savedFolders = new LoadingHolder().folders;
        if (savedFolders != null && !savedFolders.isEmpty()) {
            this.savedFolders.addAll(savedFolders);
            this.folderAdapter.addAll(this.savedFolders);
            rootView.findViewById(R.id.nofolder_tip)
                    .setVisibility(View.GONE);
        }
        this.folderBrowser = (
                (AdvancedFilePickerBrowser) getChildFragmentManager().findFragmentById(
                        R.id.folder_selector_fragment
                ));
        // The picker fragment may be absent. Its folder listener is set only when it is found.
        if (this.folderBrowser != null)
            this.folderBrowser.folderListener = new DataHolder(this);
    }

    public final void hideAddFolderPanel() {
        // Cancelling is allowed again once the add panel is being closed.
        setCancelable(true);
        if (this.addFolderView.isAttachedToWindow()) {
            // The reveal starts with the root view's diagonal as its radius and shrinks to 0. For
            // example, a 300 by 400 root gives sqrt(90000 + 160000) = 500.
            final Animator hideAnimator = ViewAnimationUtils.createCircularReveal(this.addFolderView,
                    this.rootView.getLeft() + (this.rootView.getWidth() / 2),
                    this.rootView.getTop() + (this.rootView.getHeight() / 2),
                    (float) Math.sqrt((
                            this.rootView.getWidth() * this.rootView.getWidth()) +
                            (this.rootView.getHeight() * this.rootView.getHeight())),
                    0);
            // AnimatorCallbackAdapter mode 12 receives the animation's events.
            hideAnimator.addListener(
                    new AnimatorCallbackAdapter(12, this));

            // The animator starts only when the panel has a window token. If starting throws, the
            // panel is hidden without animation, and any error from that is ignored too.
            if (this.addFolderView.getWindowToken() != null) {
                try {
                    hideAnimator.start();
                } catch (Exception ignored) {
                    // Fall back to hiding the panel without animation
                    try {
                        this.addFolderView.setVisibility(View.GONE);
                    } catch (Exception best) {
                    }
                }
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (this.dismissCallback != null) {
            final LibraryFragment fragment = this.dismissCallback.fragment;
            // Reload the library only when the saved folders changed
            switch (this.dismissCallback.mode) {
                case 4:
                    // sameFolders compares the filter's current folders with a fresh load from
                    // storage. On a difference, the filter is reset, the folders are reloaded and
                    // the filter is reapplied, in that order.
                    if (!LibraryFolder.sameFolders(fragment.folderFilter.folders, LoadingHolder.loadFolders())) {
                        fragment.folderFilter.reset();
                        fragment.reloadFolders();
                        fragment.folderFilter.apply();
                    }
                    break;
                default:
                    if (!LibraryFolder.sameFolders(fragment.folderFilter.folders, LoadingHolder.loadFolders())) {
                        fragment.folderFilter.reset();
                        fragment.reloadFolders();
                        fragment.folderFilter.apply();
                    }
                    break;
            }
        }
    }

    @Override
    public final void onCreateContentView(final LayoutInflater inflater, final ViewGroup container) {
        inflater.inflate(R.layout.fragment_manage_library_folders,
                container, true);
    }
}
