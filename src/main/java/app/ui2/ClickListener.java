/*
 * Runs one of several click actions chosen by the action code given at construction, on the three
 * objects stored with it. Each branch casts owner, item and extra to the exact types that action
 * expects, so a caller must pass matching objects or the click throws ClassCastException. The
 * actions open a storage item, open a folder menu, handle a tap on a library grid cell, toggle a
 * comic's favourite flag and refresh the library lists, switch a filter between spinner and text,
 * or turn a tag chip back into editable text. Every branch except action 0 returns from inside the
 * switch.
 */
package app.ui2;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.comic.model.ComicItem;
import app.comic.model.FolderItem;
import app.comic.model.LibraryItem;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.List;

import app.comic.adapter.ComicAdapter;
import app.comic.adapter.FolderAdapter;
import app.comic.holder.ComicItemHolder;
import manager.ComicManager;
import model.ComicEditEntry;
import app.reader3.ReaderEventHandler;
import app.dialog.ComicInfoFragment;
import app.reader5.CoverTransitionCallback;
import app.reader5.FilterFragment;
import app.reader5.FolderActionHandler;
import app.reader5.LibraryFragment;
import app.reader5.LibraryGridFragment;
import app.reader5.LibraryTask;
import app.reader5.SelectionCallback;
import app.scraping.MetadataSource;
import app.storage.ComicStorage;
import app.storage.StorageItem;
import app.viewer.ReaderMode;

import androidx.recyclerview.widget.RecyclerView;

public final class ClickListener implements View.OnClickListener {
    // Selects which of the click handlers below runs.
    public final int action;
    /**
     * The meaning of item, extra and owner depends entirely on action; each branch of onClick
     * names the type it casts them to.
     */
    public final Object item;
    public final Object extra;
    public final Object owner;

    /**
     * The parameter order (owner, item, extra, action) differs from the field order, so callers
     * must follow this signature rather than the field layout.
     */
    public ClickListener(Object owner, Object item, Object extra, int action) {
        this.action = action;
        this.owner = owner;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // The default branch is written first but is only taken for codes other than 0 to 5. Case
        // 0 has no body and drops out of the switch to the code after it.
        switch (this.action) {
            default: {
                // owner is the tag input layout, item is the chip's stored text and extra is the
                // chip view being turned back into text.
                TagChipInputLayout tagChipInputLayout = (TagChipInputLayout) owner;
                String string = (String) item;
                Chip chip = (Chip) extra;
                // A layout that is not editable ignores the click, so the chip and the input stay
                // as they are.
                if (!tagChipInputLayout.editable) {
                    return;
                }
                // Text the user already typed is first committed as its own tag, so it is not lost
                // when the chip's text replaces it. The listener is then told about the new tag
                // set.
                String typed = tagChipInputLayout.input.getText().toString().trim();
                if (!typed.isEmpty()) {
                    tagChipInputLayout.addTag(typed);
                    app.dialog.MessageDialogListener listener = tagChipInputLayout.changeListener;
                    if (listener != null) {
                        listener.onTagsChanged(tagChipInputLayout.getText());
                    }
                }
                // The input is emptied before setText so the chip's text is not appended to what
                // is left.
                tagChipInputLayout.input.getText().clear();
                // Puts the chip's text back into the input so it can be edited.
                tagChipInputLayout.input.setText(string != null ? string.replace("&comma;", "\\,") : "");
                // The cursor goes to the end of the restored text. For example, a chip text
                // "a&comma;b" becomes "a\,b", four characters, so the selection is set to 4.
                EditText input = tagChipInputLayout.input;
                input.setSelection(input.getText().length());
                tagChipInputLayout.input.requestFocus();
                // The chip is removed only after its text has moved into the input, so the tag
                // lives on as editable text. The listener then receives the tag list without it,
                // which is a second call when typed text was committed above.
                tagChipInputLayout.chipGroup.removeView(chip);
                app.dialog.MessageDialogListener changeListener = tagChipInputLayout.changeListener;
                if (changeListener == null) return;
                changeListener.onTagsChanged(tagChipInputLayout.getText());
                return;
            }
            // Toggles between spinner filtering and free-text filtering. Exactly one of the two
            // views is shown.
            case 5: {
                // owner is the filter fragment, item is the mode toggle button and extra is the
                // spinner that it swaps with the text field.
                FilterFragment filterFragment = (FilterFragment) owner;
                CircleButton circleButton = (CircleButton) item;
                View spinner = (Spinner) extra;
                filterFragment.getClass();
                // The button state is flipped first, and every later line reads the new state.
                circleButton.setChecked(!circleButton.checked);
                // Leaving text mode with text still entered empties the field, so no leftover text
                // stays in the hidden field.
                if (!circleButton.checked && !filterFragment.filterText.getText().toString().isEmpty()) {
                    filterFragment.filterText.setText("");
                }
                spinner.setVisibility(circleButton.checked ? View.GONE : View.VISIBLE);
                filterFragment.filterText.setVisibility(circleButton.checked ? View.VISIBLE : View.GONE);
                if (circleButton.checked) {
                    // The keyboard is requested only when the field actually took focus. Flag 0
                    // passes no extra options to showSoftInput.
                    if (filterFragment.filterText.requestFocus()) {
                        InputMethodManager inputMethodManager = (InputMethodManager) filterFragment.requireContext()
                                .getSystemService("input_method");
                        if (inputMethodManager != null) {
                            EditText filterText = filterFragment.filterText;
                            if (filterText != null) {
                                inputMethodManager.showSoftInput(filterText, 0);
                            }
                        }
                    }
                } else {
                    filterFragment.hideKeyboard();
                }
                return;
            }
            case 4: {
                // owner is the comic info fragment, item is its favourite button and extra is the
                // fragment manager whose library lists are refreshed.
                ComicInfoFragment batchDeleteFragment = (ComicInfoFragment) owner;
                CircleButton circleButton = (CircleButton) item;
                FragmentManager fragmentManager = (FragmentManager) extra;
                ComicBookData comic = batchDeleteFragment.comic;
                // XOR with true flips the favourite flag.
                comic.favorite ^= true;
                // The timestamp is stored in whole seconds. For example, 12345 ms becomes 12.
                comic.updatedAt = System.currentTimeMillis() / 1000L;
                // The change is saved to the library before the button and the app-wide comic copy
                // are updated.
                KuroReaderApp.getInstance().library.saveComic(batchDeleteFragment.comic);
                circleButton.setIcon(batchDeleteFragment.comic.favorite ? R.drawable.ic_favorite_fill : R.drawable.ic_favorite_outline);
                circleButton.setTooltip(batchDeleteFragment.comic.favorite ? R.string.comic_info_remove_favorite : R.string.comic_info_add_favorite);
                KuroReaderApp.getInstance().updateComic(batchDeleteFragment.comic);
                // Each LibraryFragment or LibraryGridFragment among the manager's fragments that
                // has an adapter redraws all its rows. Other fragments are skipped.
                for (Fragment fragment : fragmentManager.getFragments()) {
                    if (fragment instanceof LibraryFragment) {
                        RecyclerView.Adapter adapter = ((LibraryFragment) fragment).adapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        continue;
                    }
                    if (fragment instanceof LibraryGridFragment) {
                        RecyclerView.Adapter adapter = ((LibraryGridFragment) fragment).adapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                return;
            }
            case 3: {
                // owner is the grid adapter, item is the tapped entry and extra is its holder. The
                // grid fragment is reached through the adapter's activityHolder target.
                ComicAdapter comicAdapter = (ComicAdapter) owner;
                LibraryItem libraryItem = (LibraryItem) item;
                ComicItemHolder comicItemHolder = (ComicItemHolder) extra;
                ArrayList selectedItems = comicAdapter.selectedItems;
                ReaderEventHandler readerEventHandler = comicAdapter.activityHolder;
                LibraryGridFragment libraryGridFragment = (LibraryGridFragment) readerEventHandler.target;
                // In selection mode only comics react. remove returning true means the comic was
                // already selected, so it is unselected; otherwise the overlay is shown and the
                // comic is added.
                if (libraryGridFragment.selectionMode) {
                    if (libraryItem instanceof ComicItem) {
                        ComicBookData comic = ((ComicItem) libraryItem).comic;
                        if (selectedItems.remove(comic)) {
                            comicItemHolder.setSelected(true, false);
                        } else {
                            comicItemHolder.showSelectionOverlay();
                            selectedItems.add(comic);
                            comicItemHolder.setSelected(true, true);
                        }
                        SelectionCallback selectionCallback = comicAdapter.selectionCallback;
                        if (selectionCallback != null) {
                            LibraryGridFragment target = selectionCallback.fragment;
                            // The selection callback's update is posted to the grid's
                            // RecyclerView, so it runs on the UI thread after the current event
                            // finishes.
                            target.recyclerView.post(new LibraryTask(target, 0));
                        }
                    }
                } else if (libraryItem instanceof ComicItem) {
                    ComicBookData comic = ((ComicItem) libraryItem).comic;
                    try {
                        // offset counts the adapter entries that are not comics. For example, 13
                        // items with 10 comics gives an offset of 3, so the comic at index 4 maps
                        // to adapter position 7.
                        int offset = libraryGridFragment.adapter.items.size() - libraryGridFragment.comics.size();
                        int position = libraryGridFragment.comics.indexOf(comic) + offset;
                        // The grid scrolls only when no holder is bound at that position, so the
                        // cell exists before the reenter callback targets it.
                        if (libraryGridFragment.recyclerView.findViewHolderForAdapterPosition(position) == null) {
                            libraryGridFragment.recyclerView.scrollToPosition(position);
                        }
                        // Any exception while preparing the position or the reenter callback is
                        // swallowed, and the viewer still opens below.
                        CoverTransitionCallback coverTransitionCallback = new CoverTransitionCallback(position, 2, readerEventHandler);
                        libraryGridFragment.activity.setReenterListener(coverTransitionCallback);
                    } catch (Exception exception) {
                        // The viewer is opened even when the cover could not be prepared.
                    }
                    Intent intent = new Intent(libraryGridFragment.context, ViewerActivity.class);
                    intent.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
                    // The grid's current comic list is handed to the app before the viewer starts.
                    KuroReaderApp.getInstance().setFilteredComics(libraryGridFragment.comics);
                    intent.putExtra("comic_data", comic);
                    intent.putExtra("cover", comic.thumbnailPath);
                    ComicEditEntry metadata = comic.metadata;
                    // The metadata title is used only when metadata and its title exist and the
                    // grid's useMetadataTitle option is on. Otherwise the title comes from
                    // Utils.getComicTitle.
                    if (metadata != null && metadata.getTitle() != null && libraryGridFragment.useMetadataTitle) {
                        intent.putExtra("title", comic.metadata.getTitle());
                    } else {
                        intent.putExtra("title", Utils.getComicTitle(comic));
                    }
                    // The cover inside the clicked cell is the shared element, paired under the
                    // name "cover_transit" for the scene transition.
                    View coverView = view.findViewById(R.id.comic_cover);
                    libraryGridFragment.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(
                            libraryGridFragment.activity, Pair.create(coverView, "cover_transit")).toBundle());
                } else {
                    // Every tapped entry that is not a comic is cast to FolderItem.
                    libraryGridFragment.openFolder((FolderItem) libraryItem);
                }
                return;
            }
            case 2: {
                // owner is the folder adapter, item is the folder and extra is the list passed on
                // to the menu. The menu is anchored at the clicked view, with the folder path, the
                // fixed code 4 and the localized folder title.
                FolderAdapter folderAdapter = (FolderAdapter) owner;
                FolderItem folderEntry = (FolderItem) item;
                ArrayList list = (ArrayList) extra;
                FolderActionHandler actionHandler = folderAdapter.actionHandler;
                String path = folderEntry.path;
                String title = folderAdapter.context.getString(R.string.file_folder);
                actionHandler.host.showFolderMenu(view, path, list, 4, title, null);
                return;
            }
            case 1: {
                // owner is the comic manager, item is the storage entry and extra is its storage.
                // The entry is opened at its own location with null as the last argument.
                ComicManager comicManager = (ComicManager) owner;
                StorageItem storageItem = (StorageItem) item;
                ComicStorage comicStorage = (ComicStorage) extra;
                comicManager.getClass();
                comicManager.openItem(storageItem, comicStorage, storageItem.location, null);
                return;
            }
            case 0:
        }
        // Only action 0 reaches this code. It casts the three objects to the scraping-host
        // adapter, the editor activity and the metadata source that MultiTypeAdapter binds to a
        // host row.
        MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) owner;
        ComicEditorNewActivity comicEditorNewActivity = (ComicEditorNewActivity) item;
        MetadataSource metadataSource = (MetadataSource) extra;
        multiTypeAdapter.getClass();
        if (comicEditorNewActivity != null) {
            metadataSource.getClass();
        }
    }
}
