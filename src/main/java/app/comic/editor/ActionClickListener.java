/*
 * Dispatches one click to one of 30 actions across the comic editor, metadata search, storage
 * permission screens, library and viewer launch, favorites, page previews, cache clearing and
 * language choice. Whoever builds the listener packs the owning object into target and an extra
 * input into argument. onClick switches on actionType and casts both to the types that case
 * expects, so the code and the two objects must match or the click throws ClassCastException. The
 * listener keeps no state between clicks. Several actions write preferences or the library
 * database through the application singleton.
 */
package app.comic.editor;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity;
import br.com.telbetix.leitor_manga.activities.SAFMigrationAndroid11Activity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.fragment.ComicContentFragment;
import br.com.telbetix.leitor_manga.fragment.FileInfoFragment;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CheckableViewGroup;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

import app.backup.BackgroundTask;
import app.backup.EditorHost;
import app.backup.ThemeChoiceCallback;
import app.backup.ThemeDialogFragment;
import app.backup.ViewerHolder;

import app.reader5.ComicPagerFragment;
import app.reader5.ThemeChangeListener;
import app.reader5.CacheClearAction;

import app.reader5.ComicPopupMenu;
import app.reader5.CoverTransitionCallback;
import app.reader5.DrawerFragment;
import app.reader5.LibraryFragment;
import app.reader5.LibraryGridFragment;
import app.reader5.LibraryRefreshCallback;
import app.reader5.LibraryTransitionCallback;

import app.dialog.BookmarksFragment;
import app.dialog.CacheDeleteDialog;
import app.dialog.ComicInfoFragment;
import app.dialog.DeleteComicsDialog;
import app.dialog.GenerateCbzDialog;
import app.dialog.LanguageAdapter;
import app.dialog.LanguageSelectionListener;
import app.dialog.ListFragment;

import app.comic.adapter.ComicCardAdapter;
import app.comic.adapter.FavoriteHolder;
import app.comic.adapter.PagesPreviewAdapter;
import app.comic.adapter.ReaderController;
import app.dialog.ListFragment.ListItemHolder;

import viewer.LoadingView;

import app.metadata.IssueSearchItem;
import app.metadata.MetadataFragment;
import app.metadata.ResultsAdapter;
import app.metadata.SearchResult;
import app.metadata.SearchResponseHandler;

import app.reader2.ComicEditorFileLauncher;
import app.reader2.ComicHolder;

import app.reader.adapter.PageAdapter;

import app.ui.DelayedRunnable;
import app.ui2.ScrapingFragment;
import app.ui.util.FragmentHolder;
import app.ui.util.StorageDeviceInfo;
import app.ui.util.StorageVolumeUtils;

import app.thumbnail.ThumbnailOptions;

// Shared click listener: actionType selects the action, target and argument carry its inputs.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 28 each have their own case. Any other value
     * falls to the default, which casts target to a language adapter, so an unexpected code is
     * handled as a language pick.
     */
    public final int actionType;
    /**
     * Owning object of the action: a dialog, fragment, activity, adapter or holder, depending on
     * actionType. onClick casts it without a check, so a mismatch with actionType fails only when
     * the view is clicked.
     */
    public final Object target;
    /**
     * Second input of the action, such as a spinner, button, comic, path, pair, set of paths or
     * another listener. Each case casts it the same way it casts target.
     */
    public final Object argument;

    /**
     * Stores the three inputs unchanged. The parameter order is target, then actionType, then
     * argument, which differs from the field order, so callers pass the owner before the code.
     */
    public ActionClickListener(Object target, int actionType, Object argument) {
        this.actionType = actionType;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Runs on the thread that delivers the click, normally the UI thread. Every case ends with its
     * own return, so no case falls through into the next one.
     */
    @Override
    public final void onClick(android.view.View view) {
        int type = actionType;
        // flag starts at 1 and only case 15 lowers it to 0, for a comic whose id is negative.
        // index is the loop cursor for case 9's storage device scans.
        int flag = 1;
        int index = 0;
        switch (type) {
            case 0:
                {
                    // Applies XML data parsed by the dialog to the open editor. The work happens
                    // only when the dialog's activity is the editor activity; otherwise the dialog
                    // just closes.
                    ApplyXmlDialog dialog = (ApplyXmlDialog) target;
                    AdapterView spinner = (Spinner) argument;
                    try {
                        FragmentActivity activity = dialog.getActivity();
                        if (activity instanceof ComicEditorNewActivity) {
                            // Spinner position 0 replaces the editor's data with the parsed data.
                            // Any other position merges the parsed data into it.
                            if (spinner.getSelectedItemPosition() == 0) {
                                ((ComicEditorNewActivity) activity).applyReplace(dialog.parsedData);
                            } else {
                                ((ComicEditorNewActivity) activity).applyMerge(dialog.parsedData);
                            }
                            // The host is refreshed only after the data is applied, so it redraws
                            // with the new values. A null host is skipped.
                            EditorHost host = ((ComicEditorNewActivity) activity).editorHost;
                            if (host != null) {
                                host.refresh();
                            }
                        }
                    } finally {
                        // Dismissal is in finally, so the dialog closes even when applying throws.
                        // That exception still propagates out of onClick.
                        dialog.dismiss();
                    }
                    return;
                }
            case 1:
                {
                    // Runs the wrapped listener's action first, with the same view, and only then
                    // sets the runner to state 1. If the wrapped action throws, the state is left
                    // unchanged.
                    app.task.TaskStep runner = (app.task.TaskRunner) target;
                    ((ActionClickListener) argument).onClick(view);
                    runner.setState(1);
                    return;
                }
            case 2:
                {
                    ScrapingFragment dialog = (ScrapingFragment) target;
                    MaterialButton button = (MaterialButton) argument;
                    // The button is disabled and relabeled before the URL is resolved, so a second
                    // tap cannot start another request while one is pending. The catch block
                    // restores both the enabled state and the label.
                    button.setEnabled(false);
                    button.setText(R.string.edit_scrap_generate_loading);
                    try {
                        // Resolves the text in the filter field against the selected hosts into a
                        // metadata source. Failures land in the catch below, which maps known
                        // message codes to readable text.
                        app.scraping.MetadataSource source = dialog.selectedHosts.resolveMangaUrl(dialog.filterText.getText().toString());
                        ComicEditorFileLauncher launcher = new ComicEditorFileLauncher(dialog, 4, button);
                        // The holder is built from the source, its URL and a launcher carrying
                        // this dialog, code 4 and the button. The new object is not stored here.
                        new ComicHolder(source, source.url, launcher);
                    } catch (Exception e) {
                        button.setEnabled(true);
                        button.setText(R.string.edit_scrap_generate);
                        if (e.getMessage() != null) {
                            FragmentActivity activity = dialog.getActivity();
                            String title = dialog.getString(R.string.error);
                            String message = e.getMessage();
                            message.getClass();
                            // Two message codes are replaced with localized strings:
                            // INCOMPATIBLE_URL and NULL_URL. Any other message is shown as it
                            // came. A null message shows no toast at all.
                            if (!message.equals("INCOMPATIBLE_URL")) {
                                if (message.equals("NULL_URL")) {
                                    message = dialog.getString(R.string.error_invalid_url);
                                }
                            } else {
                                message = dialog.getString(R.string.error_incompatible_url);
                            }
                            widgets.MessageToast.show(activity, R.drawable.ic_error_outline, title, message);
                        }
                        // The stack trace is printed whether or not a toast was shown.
                        e.printStackTrace();
                    }
                    return;
                }
            case 3:
                {
                    PageAdapter adapter = (PageAdapter) target;
                    LoadingView loadingView = (LoadingView) argument;
                    // The progress view is shown and retry hidden before loading starts again.
                    loadingView.spinner.setVisibility(View.VISIBLE);
                    loadingView.clickTarget.setVisibility(View.GONE);
                    // The retry reuses the loader owned by the pager fragment behind the adapter,
                    // so the adapter's host must be a ComicPagerFragment.
                    loadingView.task.load(((ComicPagerFragment) adapter.host).loader);
                    return;
                }
            case 4:
                {
                    // Applies a metadata entry from the fragment to the open editor, following the
                    // same flow as case 0. Here the replace or merge choice comes from the
                    // fragment's own apply_mode spinner: position 0 replaces, any other position
                    // merges.
                    MetadataFragment fragment = (MetadataFragment) target;
                    model.ComicEditEntry entry = (model.ComicEditEntry) argument;
                    try {
                        FragmentActivity activity = fragment.getActivity();
                        if (activity instanceof ComicEditorNewActivity) {
                            if (((Spinner) fragment.rootView.findViewById(R.id.apply_mode)).getSelectedItemPosition() == 0) {
                                ((ComicEditorNewActivity) activity).applyReplace(entry);
                            } else {
                                ((ComicEditorNewActivity) activity).applyMerge(entry);
                            }
                            // The editor host, when present, is refreshed after the apply, so it
                            // shows the updated entry.
                            EditorHost host = ((ComicEditorNewActivity) activity).editorHost;
                            if (host != null) {
                                host.refresh();
                            }
                        }
                    } finally {
                        // The fragment is dismissed in finally, so it closes even if applying the
                        // entry fails.
                        fragment.dismiss();
                    }
                    return;
                }
            case 5:
                {
                    ResultsAdapter adapter = (ResultsAdapter) target;
                    SearchResult source = (SearchResult) argument;
                    // Loads details for one search result. The adapter's listener must be a pair
                    // holding the metadata fragment first and the search item second. A null
                    // listener, or an empty result URL, makes the click do nothing.
                    app.model.FragmentPair pair = (app.model.FragmentPair) adapter.listener;
                    if (pair != null) {
                        MetadataFragment fragment = (MetadataFragment) pair.first;
                        IssueSearchItem item = (IssueSearchItem) pair.second;
                        String url = source.url;
                        if (!TextUtils.isEmpty(url)) {
                            // The loading view switches to the loading-details text before the
                            // request starts, so it is visible while the task runs.
                            fragment.showLoading(R.string.metadata_scrapper_loading_details, true, false);
                            try {
                                // The request URL is the result URL with the fragment's API key
                                // and a JSON format parameter appended as a query. The handler
                                // receives mode 1; the issue list in case 6 passes 0.
                                new SearchResponseHandler(fragment, url + "?api_key=" + fragment.apiKey + "&format=json", item, 1).startTask();
                            } catch (Exception e) {
                                // If starting the task throws, a toast shows the exception
                                // message. The loading view then goes back to its searching text
                                // with the indicator hidden.
                                widgets.MessageToast.show(R.drawable.ic_error_outline,
                                        R.string.cloud_error_connect_host, fragment.getContext(), e.getMessage());
                                fragment.showLoading(R.string.metadata_scrapper_searching, false, false);
                            }
                        }
                    }
                    return;
                }
            case 6:
                {
                    ResultsAdapter adapter = (ResultsAdapter) target;
                    IssueSearchItem item = (IssueSearchItem) argument;
                    // Lists the issues of a chosen volume. The adapter's listener must be a
                    // FragmentHolder whose target is the metadata fragment; a null listener
                    // ignores the click.
                    FragmentHolder holder = (FragmentHolder) adapter.listener;
                    if (holder != null) {
                        MetadataFragment fragment = (MetadataFragment) holder.target;
                        // A busy fragment ignores the click, so only one lookup runs at a time.
                        if (!fragment.busy) {
                            // Focus is cleared and the soft keyboard is hidden from the search
                            // field's window before loading begins. A missing input method
                            // service, or a null field, skips the hide.
                            fragment.searchField.clearFocus();
                            InputMethodManager inputMethodManager = (InputMethodManager) fragment.requireContext()
                                    .getSystemService("input_method");
                            if (inputMethodManager != null) {
                                View focusedView = fragment.searchField;
                                if (focusedView != null) {
                                    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                                }
                            }
                            // An item with an empty title is not looked up.
                            if (!TextUtils.isEmpty(item.title)) {
                                fragment.showLoading(R.string.metadata_scrapper_loading_details, true, false);
                                try {
                                    // The URL is built from the base stored under vine_api_url, an
                                    // issues path, the API key, JSON format and a volume filter.
                                    // For volumeId 42 it ends with filter=volume:42. The handler
                                    // receives mode 0.
                                    new SearchResponseHandler(fragment,
                                            KuroReaderApp.getInstance().preferences.sharedPreferences.getString("vine_api_url", "")
                                            + "/issues/?api_key=" + fragment.apiKey + "&format=json&&filter=volume:" + item.volumeId, item,
                                            0).startTask();
                                } catch (Exception e) {
                                    widgets.MessageToast.show(R.drawable.ic_error_outline,
                                            R.string.cloud_error_connect_host, fragment.getContext(), e.getMessage());
                                    fragment.showLoading(R.string.metadata_scrapper_searching, false, false);
                                }
                            }
                        }
                    }
                    return;
                }
            case 7:
                {
                    ResultsAdapter adapter = (ResultsAdapter) target;
                    Pair pair = (Pair) argument;
                    // Fills the metadata editor's name and title from the chosen result. A
                    // non-empty second string in the pair wins; otherwise a non-empty first string
                    // is used. When both are null or empty, the fields keep their text.
                    app.transition.TransitionHelper helper = (app.transition.TransitionHelper) adapter.listener;
                    if (helper != null) {
                        app.metadata.editor.MetadataEditorFragment editor = (app.metadata.editor.MetadataEditorFragment) helper.target;
                        Object second = pair.second;
                        if (second != null && !((String) second).isEmpty()) {
                            editor.nameInput.getEditText().setText((CharSequence) pair.second);
                            editor.titleInput.getEditText().setText((CharSequence) pair.second);
                        } else {
                            Object first = pair.first;
                            if (first != null && !((String) first).isEmpty()) {
                                editor.nameInput.getEditText().setText((CharSequence) pair.first);
                                editor.titleInput.getEditText().setText((CharSequence) pair.first);
                            }
                        }
                        // Once the helper is present, these steps run whichever string was used,
                        // or none. The form is marked edited, and the search and results panels
                        // give way to the form.
                        editor.edited = true;
                        editor.searchLayout.setVisibility(View.GONE);
                        editor.resultsLayout.setVisibility(View.GONE);
                        editor.formLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            case 8:
                {
                    FlexMainActivity activity = (FlexMainActivity) target;
                    ThemeChangeListener listener = (ThemeChangeListener) argument;
                    int defaultPosition = FlexMainActivity.DEFAULT_POSITION;
                    // Opens the theme picker. Style 0 is DialogFragment's normal style, combined
                    // with the app's dialog theme.
                    ThemeDialogFragment dialog = new ThemeDialogFragment();
                    dialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
                    // The callback wraps the listener passed in as argument, so a chosen theme
                    // reaches it. The slide view is closed after the dialog is shown.
                    dialog.choiceCallback = new ThemeChoiceCallback(listener);
                    dialog.show(activity.getSupportFragmentManager(), null);
                    activity.slideView.close();
                    return;
                }
            case 9:
                {
                    PermissionManagerActivity activity = (PermissionManagerActivity) target;
                    String path = (String) argument;
                    int defaultRequest = PermissionManagerActivity.DEFAULT_REQUEST;
                    // From API 30, the scan stops at the first storage device whose label starts
                    // the path, only to show the user which volume is meant. Access is then
                    // requested for the path itself.
                    if (Build.VERSION.SDK_INT >= 30) {
                        try {
                            ArrayList list = StorageVolumeUtils.getStorageDevices(activity);
                            int size = list.size();
                            while (index < size) {
                                Object item = list.get(index);
                                index++;
                                StorageDeviceInfo info = (StorageDeviceInfo) item;
                                // Example: when a device label is a prefix of the path, the toast
                                // shows that device's path, a colon, and what remains of the path
                                // once the label is removed.
                                if (path.startsWith(info.label)) {
                                    widgets.MessageToast.show(activity, R.drawable.ic_save_warning,
                                            activity.getString(R.string.permission_write_dialog),
                                            info.path + ": " + path.replace(info.label, ""));
                                    // Stops at the first match, so at most one toast is shown.
                                    break;
                                }
                            }
                            // The pending permission becomes the current label before access is
                            // requested. If anything in this block throws, the trace is printed
                            // and the click ends without a request.
                            activity.permissionLabel = activity.pendingPermission;
                            activity.requestAccess(path);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Below API 30, every device whose label starts the path is handled. This
                        // loop does not break after a match.
                        ArrayList list = StorageVolumeUtils.getStorageDevices(activity);
                        int size = list.size();
                        while (index < size) {
                            Object item = list.get(index);
                            index++;
                            StorageDeviceInfo info = (StorageDeviceInfo) item;
                            if (path.startsWith(info.label)) {
                                int sdkVersion = Build.VERSION.SDK_INT;
                                // On API 24 to 28, an access intent for the whole volume is
                                // launched with request code 104. API 29 and versions below 24
                                // fall through to the warning toast instead.
                                if (sdkVersion >= 24 && sdkVersion < 29) {
                                    activity.permissionLabel = info.label;
                                    Intent intent = info.volume.createAccessIntent(null);
                                    // With no intent there is nothing to launch, so the screen
                                    // state is refreshed and the scan moves on to the next device.
                                    if (intent == null) {
                                        activity.refreshState();
                                        continue;
                                    }
                                    try {
                                        // The result returns to the activity under request code
                                        // 104. A failure to launch is printed and reported in a
                                        // toast, and the scan continues.
                                        activity.startActivityForResult(intent, 104);
                                        continue;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        widgets.MessageToast.show(activity, R.drawable.ic_save_warning,
                                                "Internal Android Error", "Failed to request access to SD");
                                        continue;
                                    }
                                }
                                // Outside API 24 to 28, the label is recorded and a toast names
                                // the volume by its path and label. The state is then refreshed.
                                activity.permissionLabel = info.label;
                                widgets.MessageToast.show(activity, R.drawable.ic_save_warning,
                                        activity.getString(R.string.permission_write_dialog), info.path + " (" + info.label + ")");
                                activity.refreshState();
                            }
                        }
                    }
                    return;
                }
            case 10:
                {
                    Context context = (PermissionManagerActivity) target;
                    CheckableViewGroup selector = (CheckableViewGroup) argument;
                    int defaultRequest = PermissionManagerActivity.DEFAULT_REQUEST;
                    // Index 0 turns minimal mode on. Any other index turns it off, but only when
                    // the app already holds all-files access; otherwise a toast asks for it and
                    // nothing is saved.
                    if (selector.getSelectedIndex() == 0) {
                        KuroReaderApp.getInstance().preferences.putBoolean("minimal_mode", true);
                        KuroReaderApp.getInstance().getClass();
                    } else {
                        if (!Environment.isExternalStorageManager()) {
                            widgets.MessageToast.show(context, R.drawable.ic_save_warning,
                                    context.getString(R.string.permission_selector_need_request), null);
                            return;
                        }
                        KuroReaderApp.getInstance().preferences.putBoolean("minimal_mode", false);
                        KuroReaderApp.getInstance().getClass();
                    }
                    // After either mode is saved, a DelayedRunnable with code 25 and the context
                    // is posted to the main looper to run 500 ms later.
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(25, context), 500L);
                    return;
                }
            case 11:
                {
                    SplitViewerSetupActivity activity = (SplitViewerSetupActivity) target;
                    MaterialButton button = (MaterialButton) argument;
                    int initialValue = SplitViewerSetupActivity.INITIAL_VALUE;
                    // Resets the reader control bar to its defaults. The button is checked and the
                    // position set to 0 first.
                    button.setChecked(true);
                    activity.setControlBarPosition(0);
                    activity.controlBarWidth = activity.defaultControlBarWidth;
                    int defaultSpacing = activity.defaultSpacing;
                    // Round, horizontal padding and margin all take defaultSpacing. Width and
                    // vertical padding each have their own default.
                    activity.controlBarRound = defaultSpacing;
                    activity.controlBarPaddingVertical = activity.defaultVerticalPadding;
                    activity.controlBarPaddingHorizontal = defaultSpacing;
                    activity.controlBarMargin = defaultSpacing;
                    // The same defaults are written to preferences; putInt takes the value before
                    // the key. Writing both keeps the in-memory fields and the stored settings
                    // equal.
                    KuroReaderApp.getInstance().preferences.putInt(0, "reader_controlbar_position");
                    KuroReaderApp.getInstance().preferences.putInt(activity.defaultControlBarWidth, "reader_controlbar_width");
                    KuroReaderApp.getInstance().preferences.putInt(activity.defaultSpacing, "reader_controlbar_round");
                    KuroReaderApp.getInstance().preferences.putInt(activity.defaultVerticalPadding, "reader_controlbar_padding_vertical");
                    KuroReaderApp.getInstance().preferences.putInt(activity.defaultSpacing, "reader_controlbar_padding_horizontal");
                    KuroReaderApp.getInstance().preferences.putInt(activity.defaultSpacing, "reader_controlbar_margin");
                    // Sliders are rebuilt and constraints applied only after the fields and
                    // preferences hold the defaults, so both read the new values.
                    activity.setupSliders();
                    activity.applyControlBarConstraints();
                    return;
                }
            case 12:
                {
                    CustomizeReaderActionsActivity activity = (CustomizeReaderActionsActivity) target;
                    ViewGroup container = (ViewGroup) argument;
                    int position = CustomizeReaderActionsActivity.DEFAULT_POSITION;
                    // Asks for confirmation before resetting the reader actions. The popup
                    // receives the activity twice, the clicked view, the container and code 1.
                    // Message, title and icon are set before show, so the dialog opens with them.
                    app.dialogs.ConfirmDialogBuilder dialog = new ResetActionPopup(activity, activity, view, container, 1);
                    dialog.messageRes = R.string.reader_actions_reset_description;
                    dialog.titleRes = R.string.reader_actions_reset;
                    dialog.iconRes = R.drawable.ic_backup_restore;
                    dialog.show();
                    return;
                }
            case 13:
                {
                    SAFMigrationAndroid11Activity activity = (SAFMigrationAndroid11Activity) target;
                    String path = (String) argument;
                    int state = SAFMigrationAndroid11Activity.STATE;
                    // Requests folder access for the given path through the migration activity,
                    // with true as the second argument.
                    activity.requestFolderAccess(path, true);
                    return;
                }
            case 14:
                {
                    ReaderController controller = (ReaderController) target;
                    app.chapter.ChapterEntry entry = (app.chapter.ChapterEntry) argument;
                    // Jumps the reader to a bookmarked page. The controller's click listener must
                    // be a ViewerHolder whose owner is the bookmarks fragment. That fragment's
                    // pair holds the dialog first and the pager second.
                    app.model.FragmentPair pair = ((BookmarksFragment) ((ViewerHolder) controller.clickListener).owner).controller;
                    int pageIndex = entry.page;
                    androidx.fragment.app.DialogFragment fragment = (BookmarksFragment) pair.first;
                    ComicPagerFragment reader = (ComicPagerFragment) pair.second;
                    // The bookmarks dialog is dismissed before the reader moves.
                    fragment.dismiss();
                    // In spread mode the page is lowered by one, mapped to a spread index, then
                    // raised by one. Example: page 5 becomes 4; if the source maps 4 to 2, the
                    // reader goes to 3.
                    if (reader.spreadEnabled) {
                        app.source.ImageSource source = reader.imageSource;
                        pageIndex--;
                        pageIndex = source.toSpreadIndex(pageIndex) + 1;
                    }
                    // The indicator is updated before the jump. goToPage receives false as its
                    // second argument.
                    reader.updatePageIndicator(pageIndex);
                    reader.goToPage(pageIndex, false);
                    return;
                }
            case 15:
                {
                    ComicCardAdapter adapter = (ComicCardAdapter) target;
                    ComicBookData comic = (ComicBookData) argument;
                    ViewerHolder holder = adapter.pageLoader;
                    // A negative id routes the comic as a file: it is sent as a file header with
                    // lastPage set to its current page, under MODE_RECENT_FILE. Otherwise the
                    // whole comic goes under comic_data with MODE_RECENT_LIB.
                    if (comic.id < 0) {
                        flag = 0;
                    }
                    LibraryRefreshCallback callback = new LibraryRefreshCallback(4);
                    DrawerFragment fragment = (DrawerFragment) holder.owner;
                    // A LibraryRefreshCallback built with code 4 is set as the host activity's
                    // reenter listener before the viewer starts.
                    fragment.hostActivity.setReenterListener(callback);
                    Intent intent = new Intent(fragment.hostActivity, ViewerActivity.class);
                    intent.putExtra("reader_mode", flag != 0 ? app.viewer.ReaderMode.MODE_RECENT_LIB : app.viewer.ReaderMode.MODE_RECENT_FILE);
                    if (flag != 0) {
                        intent.putExtra("comic_data", comic);
                    } else {
                        model.Comic header = model.Comic.createHeader(comic);
                        header.lastPage = comic.currentPage;
                        intent.putExtra("file_header", header);
                    }
                    intent.putExtra("cover", comic.thumbnailPath);
                    // The title passed to the viewer comes from Utils.chooseTitle, given the file
                    // name without its extension and the comic's own title.
                    intent.putExtra("title", Utils.chooseTitle(app.chapter.FileNames.stripExtension(comic.FILENAME), comic.title));
                    // Index -1 and a null filtered list clear any library list held by the
                    // application instance before the viewer opens.
                    KuroReaderApp.getInstance().currentIndex = -1;
                    KuroReaderApp.getInstance().setFilteredComics(null);
                    // The cover view inside the clicked view is the shared element of the scene
                    // transition, under the name cover_transit.
                    fragment.startActivity(intent,
                            ActivityOptions.makeSceneTransitionAnimation(fragment.hostActivity, view.findViewById(R.id.comic_cover),
                            "cover_transit").toBundle());
                    return;
                }
            case 16:
                {
                    ListItemHolder holder = (ListItemHolder) target;
                    app.chapter.ListItem item = (app.chapter.ListItem) argument;
                    ListFragment fragment = holder.fragment;
                    fragment.callback.onSelected(item.index + 1);
                    fragment.dismiss();
                    return;
                }
            case 17:
                {
                    LibraryFragment fragment = (LibraryFragment) target;
                    ComicBookData comic = (ComicBookData) argument;
                    // Finds the comic's position in the adapter list. If no view holder is bound
                    // at that position, the list scrolls to it so a cover view can be laid out.
                    int indexOf = fragment.adapter.comics.indexOf(comic);
                    try {
                        if (fragment.recyclerView.findViewHolderForAdapterPosition(indexOf) == null) {
                            fragment.recyclerView.getLayoutManager().scrollToPosition(indexOf);
                        }
                        // A CoverTransitionCallback for that position is installed both as reenter
                        // listener and as shared element callback. Any failure while setting this
                        // up is ignored, so the viewer still opens.
                        CoverTransitionCallback transitionCallback = new CoverTransitionCallback(indexOf, 1, fragment);
                        fragment.hostActivity.setReenterListener(transitionCallback);
                        Activity activity = fragment.hostActivity;
                        activity.getClass();
                        activity.setEnterSharedElementCallback(new app.compat.SharedElementCallbackWrapper(transitionCallback));
                    } catch (Exception e) {}
                    Intent intent = new Intent(fragment.context, ViewerActivity.class);
                    intent.putExtra("reader_mode", app.viewer.ReaderMode.MODE_LIBRARY);
                    // The fragment's filtered list is stored in the application instance before
                    // launch, together with the comic, its cover path and its title.
                    KuroReaderApp.getInstance().setFilteredComics(fragment.filteredComics);
                    intent.putExtra("comic_data", comic);
                    intent.putExtra("cover", comic.thumbnailPath);
                    intent.putExtra("title", Utils.getComicTitle(comic));
                    try {
                        RecyclerView.ViewHolder request = fragment.recyclerView.findViewHolderForAdapterPosition(indexOf);
                        androidx.core.util.Pair<View, String> pair;
                        // Only a bound CoverViewHolder supplies its cover as the shared element;
                        // otherwise the pair is null. If building the options or starting with
                        // them throws, the viewer is started without options.
                        if (request instanceof app.comic.holder.CoverViewHolder) {
                            ImageView coverView = ((app.comic.holder.CoverViewHolder) request).cover;
                            pair = new androidx.core.util.Pair<>(coverView, "cover_transit");
                        } else {
                            pair = null;
                        }
                        fragment.startActivity(intent, androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.hostActivity, pair).toBundle());
                    } catch (Exception e) {
                        fragment.startActivity(intent, null);
                    }
                    return;
                }
            case 18:
                {
                    ComicPopupMenu menu = (ComicPopupMenu) target;
                    CircleButton button = (CircleButton) argument;
                    ComicBookData comic = menu.comic;
                    // Flips the favorite flag of the popup's comic.
                    comic.favorite = !comic.favorite;
                    // updatedAt is kept in seconds by dividing the millisecond clock: 12,345,678
                    // ms is stored as 12,345.
                    comic.updatedAt = System.currentTimeMillis() / 1000L;
                    // The comic is saved first. The button then shows the new state: filled icon
                    // and remove tooltip for a favorite, outline and add tooltip otherwise.
                    // Finally the application instance is told of the update.
                    KuroReaderApp.getInstance().library.saveComic(comic);
                    button.setIcon(comic.favorite ? R.drawable.ic_favorite_fill : R.drawable.ic_favorite_outline);
                    button.setTooltip(comic.favorite ? R.string.comic_info_remove_favorite : R.string.comic_info_add_favorite);
                    KuroReaderApp.getInstance().updateComic(comic);
                    return;
                }
            case 19:
                {
                    LibraryGridFragment fragment = (LibraryGridFragment) target;
                    ComicBookData comic = (ComicBookData) argument;
                    ArrayList comics = fragment.comics;
                    // Opens a grid comic in the viewer. If no holder is bound at the comic's
                    // position in the grid list, the list scrolls there first.
                    int indexOf = comics.indexOf(comic);
                    try {
                        if (fragment.recyclerView.findViewHolderForAdapterPosition(indexOf) == null) {
                            fragment.recyclerView.getLayoutManager().scrollToPosition(indexOf);
                        }
                        // A LibraryTransitionCallback with code 0 is set as both reenter listener
                        // and shared element callback. Failures here are ignored.
                        LibraryTransitionCallback transitionCallback = new LibraryTransitionCallback(fragment, indexOf, 0);
                        fragment.activity.setReenterListener(transitionCallback);
                        Activity activity = fragment.activity;
                        activity.getClass();
                        activity.setEnterSharedElementCallback(new app.compat.SharedElementCallbackWrapper(transitionCallback));
                    } catch (Exception e) {}
                    Intent intent = new Intent(fragment.context, ViewerActivity.class);
                    intent.putExtra("reader_mode", app.viewer.ReaderMode.MODE_LIBRARY);
                    // The grid's whole comics list is stored in the application instance as the
                    // filtered list before launch.
                    KuroReaderApp.getInstance().setFilteredComics(comics);
                    intent.putExtra("comic_data", comic);
                    intent.putExtra("cover", comic.thumbnailPath);
                    intent.putExtra("title", Utils.getComicTitle(comic));
                    // If building the transition options or starting the viewer with them throws,
                    // the viewer is started without options.
                    try {
                        fragment.recyclerView.findViewHolderForAdapterPosition(indexOf);
                        fragment.startActivity(intent, androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.activity, new androidx.core.util.Pair[]{null}).toBundle());
                    } catch (Exception e) {
                        fragment.startActivity(intent, null);
                    }
                    return;
                }
            case 20:
                {
                    FavoriteHolder holder = (FavoriteHolder) target;
                    CircleButton button = (CircleButton) argument;
                    // Applies the same favorite toggle as case 18 to the comic bound to a
                    // favorites holder. The holder's item must be a ComicBookData.
                    ComicBookData comic = (ComicBookData) holder.item;
                    comic.favorite = !comic.favorite;
                    comic.updatedAt = System.currentTimeMillis() / 1000L;
                    KuroReaderApp.getInstance().library.saveComic(comic);
                    button.setIcon(comic.favorite ? R.drawable.ic_favorite_fill : R.drawable.ic_favorite_outline);
                    button.setTooltip(comic.favorite ? R.string.comic_info_remove_favorite : R.string.comic_info_add_favorite);
                    KuroReaderApp.getInstance().updateComic(comic);
                    return;
                }
            case 21:
                {
                    ComicInfoFragment fragment = (ComicInfoFragment) target;
                    FragmentManager manager = (FragmentManager) argument;
                    // Offers to delete the shown comic through the batch delete dialog, with the
                    // comic wrapped in a one-element list.
                    DeleteComicsDialog dialog = DeleteComicsDialog.newInstance(new ArrayList<>(Collections.singletonList(fragment.comic)));
                    // A null manager fails here, before any dialog is shown. The manager is stored
                    // in the dialog's callback together with code 16.
                    Objects.requireNonNull(manager);
                    dialog.callback = new FragmentHolder(16, manager);
                    // The dialog is shown on the info fragment's parent manager under the tag
                    // batch_delete.
                    dialog.show(fragment.getParentFragmentManager(), "batch_delete");
                    return;
                }
            case 22:
                {
                    Fragment fragment = (ComicInfoFragment) target;
                    String url = (String) argument;
                    fragment.getClass();
                    // A VIEW intent with the parsed URL lets the system choose the app that opens
                    // it. No transition options are passed.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    fragment.startActivity(intent, null);
                    return;
                }
            case 23:
                {
                    PageAdapter adapter = (PageAdapter) target;
                    LoadingView loadingView = (LoadingView) argument;
                    // Same retry as case 3: the progress view is shown, the retry target hidden,
                    // and loading restarts with the pager fragment's loader.
                    loadingView.spinner.setVisibility(View.VISIBLE);
                    loadingView.clickTarget.setVisibility(View.GONE);
                    loadingView.task.load(((ComicPagerFragment) adapter.host).loader);
                    return;
                }
            case 24:
                {
                    app.plugin.SaveImagePlugin.SaveImageHolder holder = (app.plugin.SaveImagePlugin.SaveImageHolder) target;
                    android.view.View root = (android.view.View) argument;
                    // The custom file name prefix typed in the dialog is saved to preferences
                    // before the save task starts.
                    KuroReaderApp.getInstance().preferences
                            .putString("save_image_custom_prefix",
                            ((EditText) root.findViewById(R.id.filename_custom_prefix_value)).getText().toString());
                    // The save button shows its saving text and is disabled, so another tap cannot
                    // start a second task.
                    holder.saveButton.setText(R.string.plugin_save_image_saving);
                    holder.saveButton.setEnabled(false);
                    new app.plugin.SaveImageTask(holder).start();
                    return;
                }
            case 25:
                {
                    Fragment fragment = (FileInfoFragment) target;
                    ((android.view.View) argument).setVisibility(View.GONE);
                    KuroReaderApp.getInstance().preferences.putString("file_long_click", "1");
                    FragmentManager manager = fragment.getParentFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.remove(fragment);
                    // commit schedules the removal on the manager's queue rather than running it
                    // at once.
                    transaction.commit();
                    return;
                }
            case 26:
                {
                    Fragment fragment = (ComicInfoFragment) target;
                    ((GenerateCbzDialog) argument).show(fragment.getChildFragmentManager(), "generate_cbz_fragment");
                    return;
                }
            case 27:
                {
                    ComicInfoFragment fragment = (ComicInfoFragment) target;
                    ((CircleButton) argument).setChecked(fragment.highResolution ^= true);
                    // The new value is stored and then read back into the adapter with a default
                    // of true. A missing content fragment or adapter stops after the save.
                    KuroReaderApp.getInstance().preferences.putBoolean("pages_preview_high_resolution", fragment.highResolution);
                    ComicContentFragment contentFragment = fragment.contentFragment;
                    if (contentFragment != null) {
                        PagesPreviewAdapter adapter = contentFragment.pagesAdapter;
                        if (adapter != null) {
                            try {
                                adapter.highResolution = KuroReaderApp.getInstance().preferences.getBoolean("pages_preview_high_resolution", true);
                                // Thumbnails are 80 dp. On a screen with 2 px per dp that is 160
                                // px as the minimum and 240 px as the maximum, since 1.5 times the
                                // size is cast to int.
                                adapter.thumbnailSize = Utils.dpToPx(adapter.context, 80);
                                // Update the existing loader's options, or build a new loader
                                if (adapter.imageLoader != null) {
                                    // The live options object is changed in place, so the existing
                                    // loader keeps its pool.
                                    ThumbnailOptions options = adapter.imageLoader.options;
                                    options.useMemoryCache = adapter.highResolution;
                                    int thumbnailSize = adapter.thumbnailSize;
                                    options.minSize = thumbnailSize;
                                    options.maxSize = (int) (thumbnailSize * 1.5);
                                } else {
                                    // A new loader is built from the pages with 16 core threads
                                    // and RGB_565 bitmaps, which use 2 bytes per pixel.
                                    ThumbnailOptions options = ThumbnailOptions.forSource(adapter.pages);
                                    options.useMemoryCache = adapter.highResolution;
                                    options.corePoolSize = 16;
                                    int thumbnailSize = adapter.thumbnailSize;
                                    options.minSize = thumbnailSize;
                                    options.maxSize = (int) (thumbnailSize * 1.5);
                                    options.config = Bitmap.Config.RGB_565;
                                    adapter.imageLoader = options.createPool();
                                }
                                // Every item is rebound so visible thumbnails reload with the new
                                // settings. Any exception in this block is swallowed.
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                            } catch (Exception e) {}
                        }
                    }
                    return;
                }
            case 28:
                {
                    CacheClearAction owner = (CacheClearAction) target;
                    HashSet paths = (HashSet) argument;
                    // Clears the cache for the given paths. The action's task owner must be the
                    // cache delete dialog.
                    BackgroundTask task = (BackgroundTask) owner.task;
                    CacheDeleteDialog dialog = (CacheDeleteDialog) task.owner;
                    // While the work runs, the dialog cannot be cancelled and the progress layout
                    // replaces the buttons.
                    dialog.setCancelable(false);
                    dialog.rootView.findViewById(R.id.running_action_layout).setVisibility(View.VISIBLE);
                    dialog.rootView.findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
                    // Progress counts files, so its maximum is the number of paths.
                    dialog.progressIndicator.setMax(paths.size());
                    // Delete the cached files, reporting progress on the UI thread
                    int count = 0;
                    for (String path : (HashSet<String>) paths) {
                        try {
                            new File(path).delete();
                        } catch (Exception e) {}
                        // The count grows whether or not the delete succeeded, so progress reaches
                        // its maximum even when some files fail.
                        count++;
                        try {
                            // A null activity makes this throw; the trace is printed and the loop
                            // goes on.
                            dialog.getActivity().runOnUiThread(new app.dialog.DialogProgressRunnable(count, 12, dialog));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Drop every offline file record from the database
                    ArrayList list = KuroReaderApp.getInstance().library.getOfflineFiles();
                    // Issues one delete per entry, selecting the row by _id. With 3 entries this
                    // runs 3 deletes.
                    int size = list.size();
                    int position = 0;
                    while (position < size) {
                        Object item = list.get(position);
                        position++;
                        app.download.OfflineFileEntry entry = (app.download.OfflineFileEntry) item;
                        database.DatabaseHelper helper = KuroReaderApp.getInstance().library;
                        int id = entry.id;
                        helper.getClass();
                        String selection = "_id=" + id;
                        helper.database.delete("offline_files", selection, null);
                    }
                    // The dialog switches to its done state: accept and cancel are hidden, done is
                    // shown, size and progress are hidden, and the buttons return with a check
                    // icon and the done title.
                    dialog.acceptButton.setVisibility(View.GONE);
                    dialog.rootView.findViewById(R.id.btn_cancel_dialog).setVisibility(View.GONE);
                    dialog.rootView.findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
                    dialog.rootView.findViewById(R.id.total_cache_size).setVisibility(View.GONE);
                    dialog.rootView.findViewById(R.id.running_action_layout).setVisibility(View.GONE);
                    dialog.rootView.findViewById(R.id.dialog_buttons).setVisibility(View.VISIBLE);
                    ((TextView) dialog.rootView.findViewById(R.id.temporary_delete_text))
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_checkbox_circle_checked, 0,
                            0, 0);
                    ((TextView) dialog.rootView.findViewById(R.id.action_title)).setText(R.string.cache_clear_done);
                    // The dialog becomes cancelable again only after the done state is in place.
                    dialog.setCancelable(true);
                    return;
                }
            default:
                {
                    // Any other code reports the chosen language's name and code to the adapter's
                    // listener, then closes the owner dialog. Without a listener nothing happens
                    // and the dialog stays open.
                    LanguageAdapter adapter = (LanguageAdapter) target;
                    app.language.ImageResultEntry entry = (app.language.ImageResultEntry) argument;
                    LanguageSelectionListener listener = adapter.listener;
                    if (listener != null) {
                        listener.onLanguageSelected(entry.name, entry.code);
                        adapter.owner.dismiss();
                    }
                    return;
                }
        }
    }
}
