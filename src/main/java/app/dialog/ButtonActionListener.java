/*
 * Handles clicks for many unrelated widgets through one class, choosing the behaviour by the
 * integer mode fixed at construction. The owner and argument objects are untyped and are cast
 * inside each branch, so a caller must pass the types that its mode expects, or the click fails
 * with a ClassCastException. The branches toggle or remove stored library folders, drive the cover
 * selector's retry, crop and preview-quality controls, run error-retry callbacks, open the folder
 * picker dialog, remove a tag chip, and select a vertical tab. Any mode outside 0 to 10 falls to
 * the tab branch.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.adapter.FolderListAdapter;
import app.backup.MainTabSelectedListener;
import app.comic.adapter.BackgroundTask;
import app.comic.adapter.PageThumbAdapter;
import app.thumbnail.ThumbnailOptions;
import app.library.LibraryFolder;
import app.reader5.DeferredAction;
import app.storage.LoadingHolder;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.views.ContentSlideView;
import br.com.telbetix.leitor_manga.views.widget.AdvancedActionButton;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.FolderDialogCallback;
import br.com.telbetix.leitor_manga.views.widget.FolderSelectorView;
import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;
import br.com.telbetix.leitor_manga.views.widget.VerticalTabLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

public final class ButtonActionListener implements View.OnClickListener {
    /**
     * Branch selector for onClick: modes 0 to 10 have their own cases, and every other value is
     * handled as a tab click.
     */
    public final int mode;
    public final Object argument;
    public final Object owner;

    public ButtonActionListener(Object owner, int mode, Object argument) {
        this.mode = mode;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
            {
                final ImageView imageView = (ImageView) this.owner;
                final LibraryFolder folder = (LibraryFolder) this.argument;
                // The icon is chosen from the hidden value as it stands before the flip on the
                // next line.
                imageView.setImageResource(folder.hidden ? R.drawable.ic_visibility_off :
                        R.drawable.ic_visibility);
                folder.hidden = !folder.hidden;
                // A new LoadingHolder supplies the stored folder list. indexOf matches by equals,
                // so the stored entry is swapped for this updated instance before saving.
                final LoadingHolder folderHolder = new LoadingHolder();
                final ArrayList folders = folderHolder.folders;
                final int index = folders.indexOf(folder);
                // Replace the stored entry and persist only when the folder is known
                if (index != -1) {
                    folders.set(index, folder);
                    folderHolder.save();
                }
            }
            break;
            case 1: {
                final FolderListAdapter adapter = (FolderListAdapter) this.owner;
                final LibraryFolder folder = (LibraryFolder) this.argument;
                // The folder is removed from the on-screen adapter first and then from storage.
                // save runs even when the stored list held no equal entry.
                adapter.remove(folder);
                adapter.notifyDataSetChanged();
                final LoadingHolder folderHolder = new LoadingHolder();
                folderHolder.folders.remove(folder);
                folderHolder.save();
                // Once the last row is gone, the empty-state tip of the owning dialog is shown
                // again, so adapter.owner must be a FolderManagerDialog here.
                if (adapter.getCount() == 0)
                    ((FolderManagerDialog) adapter.owner).rootView.findViewById(R.id.nofolder_tip)
                            .setVisibility(View.VISIBLE);
            }
            break;
            case 2: {
                final CoverSelectorFragment owner = (
                        CoverSelectorFragment) this.owner;
                final com.google.android.material.button.MaterialButton cancelButton =
                        (com.google.android.material.button.MaterialButton) this.argument;
                // Resets the cover selector for the crop step: it hides the error, clears the
                // loading state, disables the cancel button passed as argument and animates the
                // crop view using the clicked view.
                owner.errorView.setVisibility(View.GONE);
                owner.setLoading(false);
                cancelButton.setEnabled(false);
                CoverSelectorFragment.animateVisibility(owner.cropView, view);
            }
            break;
            case 3: {
                final CoverSelectorFragment owner = (CoverSelectorFragment) this.owner;
                final byte[] image = (byte[]) this.argument;
                // Loading is shown before the BackgroundTask (mode 7) starts work on the image
                // bytes.
                owner.setLoading(true);
                new BackgroundTask(owner, image, null, 7).start();
            }
            break;
            case 4: {
                final CoverSelectorFragment owner = (CoverSelectorFragment) this.owner;
                final CircleButton circleButton = (CircleButton) this.argument;
                // canCancel is flipped and written as the high-resolution preview preference, so
                // in this branch it carries that setting.
                owner.canCancel = !owner.canCancel;
                circleButton.setChecked(owner.canCancel);
                KuroReaderApp.getInstance().preferences.putBoolean("pages_preview_high_resolution",
                        owner.canCancel);
                final PageThumbAdapter cropController = owner.cropController;
                if (cropController != null) {
                    try {
                        // The preference is read back (default true) into highResolution, and the
                        // branch follows it. Because it was written just above, it matches
                        // owner.canCancel.
                        if (cropController.highResolution = KuroReaderApp.getInstance()
                                .preferences.getBoolean("pages_preview_high_resolution", true)) {
                            final ThumbnailOptions config = ThumbnailOptions.forSource(cropController.source);
                            // High resolution uses its own thumbnail pool with 16 core threads and
                            // drops the Glide manager. Low resolution switches back to Glide and
                            // destroys that pool.
                            config.corePoolSize = 16;
                            final int width = cropController.thumbSize;
                            config.minSize = width;
                            // Thumbnails use a 2:3 ratio: a thumbSize of 200 gives a height of
                            // 300. RGB_565 stores 2 bytes per pixel and has no alpha.
                            config.maxSize = (int) (width * 1.5);
                            config.config = Bitmap.Config.RGB_565;
                            cropController.requestPool = config.createPool();
                            cropController.glideManager = null;
                        } else {
                            final Context context = cropController.context;
                            cropController.glideManager = Glide.with(context);
                            cropController.requestPool.destroy();
                        }
                        // Any exception in this block is swallowed, and the adapter then is not
                        // refreshed.
                        cropController.notifyDataSetChanged();
                    } catch (Exception ignored) {
                    }
                }
            }
            break;
            case 5: {
                final ResourceErrorTask owner = (
                        ResourceErrorTask) this.owner;
                final View.OnClickListener listener = (View.OnClickListener) this.argument;
                // The optional retry listener runs first, and the error view is hidden afterwards.
                // With a null listener, only the error view is hidden.
                if (listener != null) listener.onClick(view);
                owner.fragment.errorView.setVisibility(View.GONE);
            }
            break;
            case 6: {
                final ErrorDisplayTask owner = (
                        ErrorDisplayTask) this.owner;
                final View.OnClickListener listener = (View.OnClickListener) this.argument;
                if (listener != null) listener.onClick(view);
                owner.fragment.errorView.setVisibility(View.GONE);
            }
            break;
            case 7: {
                final MaterialButton mb = (MaterialButton) this.argument;
                // post queues the DeferredAction (mode 12) on the button's UI message queue, so it
                // runs after this click has finished.
                mb.post(new DeferredAction((BackgroundTask) this.owner, 12, mb));
            }
            break;
            case 8: {
                final FolderSelectorView owner = (FolderSelectorView) this.owner;
                // The hosting FragmentActivity is found from a plain Context. If that lookup or
                // show fails, the stack trace is printed with a hint to use forceInstance. Mode 9
                // below skips the lookup by taking the activity directly.
                final Context context = (Context) this.argument;
                try {
                    final FolderSelectorView.FolderDialog dialog = new FolderSelectorView.FolderDialog();
                    // Style 0 is DialogFragment.STYLE_NORMAL, with the app's dialog theme.
                    dialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
                    dialog.callback = new FolderDialogCallback(owner);
                    dialog.show(FolderSelectorView.findActivity(context).getSupportFragmentManager(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("FolderSelectorView", "Try using 'forceInstance(FragmentActivity)' to prevent this error");
                }
            }
            break;
            case 9: {
                final FolderSelectorView owner = (FolderSelectorView) this.owner;
                final androidx.fragment.app.FragmentActivity activity = (androidx.fragment.app.FragmentActivity) this.argument;
                final FolderSelectorView.FolderDialog dialog = new FolderSelectorView.FolderDialog();
                dialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
                dialog.callback = new FolderDialogCallback(owner);
                dialog.show(activity.getSupportFragmentManager(), null);
            }
            break;
            case 10: {
                final TagChipInputLayout owner = (TagChipInputLayout) this.owner;
                final Chip chip = (Chip) this.argument;
                // A non-editable layout ignores the click, and the chip stays.
                if (!owner.editable) return;
                owner.chipGroup.removeView(chip);
                // The text input is cleared only when it is not focused and no chips remain.
                if (!owner.input.isFocused() &&
                        owner.chipGroup.getChildCount() == 0) {
                    owner.input.setText("");
                }
                if (owner.changeListener != null) {
                    // The listener receives the text after the removal, and updateState then
                    // refreshes the layout.
                    owner.changeListener.onTagsChanged(owner.getText());
                }
                owner.updateState();
            }
            break;
            default:
                final VerticalTabLayout owner = (VerticalTabLayout) this.owner;
                final AdvancedActionButton button = (AdvancedActionButton) this.argument;
                int index;
                // Select the clicked tab and uncheck all others
                for (index = 0; index < owner.getChildCount(); index++) {
                    final View tabView = owner.getChildAt(index);
                    if (tabView instanceof AdvancedActionButton) {
                        if (tabView == button) {
                            owner.selectedIndex = index;
                            button.getId();
                            if (owner.syncViewPager && owner.viewPager != null)
                                owner.viewPager.setCurrentItem(index);
                            // With a tab listener set, selecting a tab also closes the slide view
                            // in that listener's activity.
                            if (owner.tabSelectedListener != null) {
                                final br.com.telbetix.leitor_manga.FlexMainActivity activity =
                                        owner.tabSelectedListener.activity;
                                ((ContentSlideView) activity.findViewById(R.id.slide_view)).close();
                            }
                        }
                        ((AdvancedActionButton) tabView).setChecked(
                                tabView == button);
                    }
                }
        }
    }
}
