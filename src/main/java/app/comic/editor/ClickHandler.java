/*
 * Dispatches clicks for many unrelated screens through one listener. The constructor fixes a kind
 * number and a target object, and each click runs the branch for that kind, casting the target to
 * the type that branch expects. Branches range from dismissing dialogs and going back to
 * validating login and collection forms, parsing typed contents lines into the contents editor,
 * cycling the theme, opening the viewer and revealing a panel with an animation. Nothing is kept
 * between clicks besides the two final fields, so the behaviour depends only on the kind, the
 * target's current state and the clicked view.
 */
package app.comic.editor;

import androidx.fragment.app.FragmentActivity;

import android.animation.Animator;
import android.app.ActivityOptions;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ProgressBar;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.SettingsActivity;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.activities.SAFMigrationAndroid11Activity;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;
import br.com.telbetix.leitor_manga.fragment.FileInfoFragment;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.preferences.FullscreenPreference;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceRangeSwitch;
import br.com.telbetix.leitor_manga.views.preferences.SwitchAdvancedPreference;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import app.backup.BackgroundTask;
import app.backup.StartupScreenController;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.cloud.CloudLoginDialog;
import app.cloud.LoginThread;
import app.library.LibraryCommand;
import app.viewer.ReaderMode;
import database.DatabaseHelper;
import app.design.DesignDialog;
import app.dialog.ConfirmationDialog;
import app.dialog.CreateCollectionDialog;
import app.dialog.FileManagerSettingsDialog;
import app.dialog.FolderManagerDialog;
import app.dialog.LanguageSelectorFragment;
import app.dialog.SetStatusDialog;
import base.ActionHost;
import app.metadata.VineApiIntroDialog;
import app.model.TocEntry;
import app.comic.editor.BasicDataFragment.PublishFragment;
import app.reader2.PreferenceStore;
import app.reader3.ActionButtonController;
import app.reader5.BaseReaderFragment;
import app.reader5.ClearRecentListener;
import app.reader5.DrawerFragment;
import app.storage.SaveRequest;
import app.storage.SaveResultCallback;
import app.ui.util.ActivityTracker;
import app.ui.util.FragmentHolder;
import app.widgets.ResultCallback;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;

/**
 * Click listener shared by several screens: {@code kind} selects which
 * handler runs on the captured {@code target}.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Kinds 3 to 6 and any value above 28 have no case of their own
     * and fall to the default branch.
     */
    public final int kind;
    /**
     * Object the selected branch acts on. Each branch casts it to its own expected type, so
     * pairing a kind with a target of another type throws ClassCastException on the first click.
     */
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ApplyXmlDialog host = (ApplyXmlDialog) target;
                host.dismiss();
                return;
            }
            case 1: {
                PublishFragment host = (PublishFragment) target;
                // While the fragment's flag is off, the click does nothing.
                if (host.enabled) {
                    LanguageSelectorFragment fragment = new LanguageSelectorFragment();
                    fragment.setStyle(0, R.style.BottomSheetDialogTheme);
                    // The picker reports its choice through a FragmentHolder of kind 1 that wraps
                    // this fragment.
                    fragment.listener =
                            new FragmentHolder(1, host);
                    fragment.show(host.getChildFragmentManager(), "language_dialog");
                }
                return;
            }
            case 2: {
                QuickDraftDialog host = (QuickDraftDialog) target;
                // Each line of the text is read as a page number followed by whitespace and a
                // title. For example, "12 Chapter One" gives page index 11 with the title "Chapter
                // One".
                String input = host.editText.getText().toString();
                TocEditorFragment editor = host.owner;
                List<TocEntry> entries = new ArrayList<>();
                String[] parts = input.split("\\n");
                for (String part : parts) {
                    char[] chars = part.toCharArray();
                    StringBuilder sb = new StringBuilder();
                    StringBuilder digits = new StringBuilder();
                    int position = -1;
                    boolean numberRead = false;
                    // Digits are collected until the first whitespace that follows at least one
                    // digit. Other characters before that point are skipped rather than ending the
                    // number, so "a1b2 x" reads as page 12 with title "x". A line with no
                    // whitespace after its digits, such as "12", never sets numberRead and adds
                    // nothing.
                    for (char c : chars) {
                        if (Character.isDigit(c) && !numberRead) {
                            digits.append(c);
                        } else if (Character.isWhitespace(c) && digits.length() > 0 && !numberRead) {
                            // A digit run too large for an int is no page, and the line adds
                            // no entry.
                            try {
                                position = Integer.parseInt(digits.toString());
                            } catch (NumberFormatException tooLarge) {
                                position = -1;
                            }
                            numberRead = true;
                        } else if (numberRead) {
                            sb.append(c);
                        }
                    }
                    // Page 0, an unparsed number and a line without a number all leave position
                    // below 1, so the line is dropped.
                    if (position > 0) {
                        String section = sb.toString().trim();
                        if (section.isEmpty()) {
                            // A number with nothing after it still makes an entry, titled
                            // "Unknown".
                            section = "Unknown";
                        }
                        TocEntry entry = new TocEntry();
                        // Typed page numbers count from 1, while entry indexes count from 0.
                        entry.index = position - 1;
                        entry.title = section;
                        entry.level = 1;
                        // If an entry already starts on that page, it is replaced at the same slot
                        // instead of being added again. findEntryIndex can locate it by binary
                        // search because addEntry keeps the list sorted by index.
                        if (editor.containsEntry(entry)) {
                            int foundIndex = TocEditorFragment.findEntryIndex(editor.entries, entry.index);
                            editor.entries.set(foundIndex, entry);
                            editor.tocAdapter.notifyItemChanged(foundIndex);
                            editor.syncEntriesToComic();
                        } else {
                            // addEntry silently ignores a page past the last one.
                            editor.addEntry(entry);
                        }
                        entries.add(entry);
                    }
                }
                host.dismiss();
                return;
            }
            case 7: {
                VineApiIntroDialog host = (VineApiIntroDialog) target;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://wiki.example/Vine-API-Configuration"));
                host.startActivity(intent, null);
                return;
            }
            case 8: {
                AdvancedFilePickerBrowser fragment = (AdvancedFilePickerBrowser) target;
                FragmentActivity host = fragment.getActivity();
                if (host != null) {
                    DesignDialog designDialog = new DesignDialog();
                    designDialog.setStyle(
                            0, R.style.CurrentTheme_DesignDialog);
                    designDialog.show(
                            host.getSupportFragmentManager(), null);
                }
                return;
            }
            case 9: {
                // This branch only closes the dialog.
                FullscreenPreference.FullscreenTimeoutDialog host = (FullscreenPreference.FullscreenTimeoutDialog) target;
                host.dismiss();
                return;
            }
            case 10: {
                PreferenceRangeSwitch host = (PreferenceRangeSwitch) target;
                // Clicking anywhere on the row toggles its switch. The slider, if present, is
                // enabled only while both rangeEnabled and sliderReady are true.
                host.toggle.performClick();
                if (host.slider != null) {
                    host.slider.setEnabled((!host.rangeEnabled || !host.sliderReady) ? false : true);
                    return;
                }
                return;
            }
            case 11: {
                SwitchAdvancedPreference host = (SwitchAdvancedPreference) target;
                // Forwards the row click to the switch, so the whole row acts as the toggle.
                host.switchView.performClick();
                return;
            }
            case 12: {
                CloudLoginDialog fragment = (CloudLoginDialog) target;
                // Every field is checked and valid is only lowered, never short-circuited. As a
                // result, all empty fields show their error at once, and fields that have text
                // have their errors cleared.
                boolean valid = true;
                if (TextUtils.isEmpty(fragment.usernameLayout.getEditText().getText().toString().trim())) {
                    fragment.usernameLayout.setError(fragment.getString(R.string.cloud_login_field_not_empty));
                    valid = false;
                } else {
                    fragment.usernameLayout.setError(null);
                    fragment.usernameLayout.setErrorEnabled(false);
                }
                if (TextUtils.isEmpty(fragment.passwordLayout.getEditText().getText().toString().trim())) {
                    fragment.passwordLayout.setError(fragment.getString(R.string.cloud_login_field_not_empty));
                    valid = false;
                } else {
                    fragment.passwordLayout.setError(null);
                    fragment.passwordLayout.setErrorEnabled(false);
                }
                // The server and port fields are checked only when the custom-server box is not
                // ticked.
                if (!fragment.customServerCheck.isChecked()) {
                    if (TextUtils.isEmpty(fragment.serverLayout.getEditText().getText().toString().trim())) {
                        fragment.serverLayout.setError(fragment.getString(R.string.cloud_login_field_not_empty));
                        valid = false;
                    } else {
                        fragment.serverLayout.setError(null);
                        fragment.serverLayout.setErrorEnabled(false);
                    }
                    if (TextUtils.isEmpty(fragment.portLayout.getEditText().getText().toString().trim())) {
                        fragment.portLayout.setError(fragment.getString(R.string.cloud_login_field_not_empty));
                        valid = false;
                    } else {
                        fragment.portLayout.setError(null);
                        fragment.portLayout.setErrorEnabled(false);
                    }
                }
                if (valid) {
                    // The dialog is made non-cancelable and the connect button is disabled, so it
                    // cannot be dismissed or pressed again while LoginThread works with this
                    // fragment.
                    fragment.setCancelable(false);
                    fragment.connectButton.setText(R.string.cloud_login_connecting);
                    fragment.connectButton.setIcon(null);
                    fragment.connectButton.setEnabled(false);
                    new LoginThread(fragment, 0).start();
                }
                return;
            }
            case 13:
                ComicEditorNewActivity.ActivityHolder holder = (ComicEditorNewActivity.ActivityHolder) target;
                // If the holder no longer refers to an activity, the click is ignored.
                if (holder.activity != null) {
                    holder.activity.closeEditor();
                }
                return;
            case 14: {
                StartupScreenController controller = (StartupScreenController) target;
                controller.activity.authenticate();
                return;
            }
            case 15: {
                SettingsActivity activity = (SettingsActivity) target;
                // Calls the activity's own back handling directly. Kind 16 instead routes the
                // press through the back-pressed dispatcher, so registered callbacks get it first.
                activity.onBackPressed();
                return;
            }
            case 16: {
                SettingsActivity activity = (SettingsActivity) target;
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 17: {
                androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) target;
                // A detached fragment has no activity, and the click is then ignored.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().getOnBackPressedDispatcher().onBackPressed();
                }
                return;
            }
            case 18: {
                SAFMigrationAndroid11Activity activity = (SAFMigrationAndroid11Activity) target;
                activity.finish();
                return;
            }
            case 19: {
                ActionButtonController controller = (ActionButtonController) target;
                controller.getSpec();
                // Hands the click, with the clicked view, to the controller's own handler.
                controller.onClick(view);
                return;
            }
            case 20: {
                BaseReaderFragment reader = (BaseReaderFragment) target;
                // A single instance serves several buttons, so the clicked view's id decides the
                // action. Any other id does nothing.
                int buttonId = view.getId();
                FragmentActivity hostActivity = reader.getHostActivity();
                if (buttonId == R.id.btn_menu_settings) {
                    // Hosts that are an ActionHost start settings through their launcher, with a
                    // ResultCallback of kind 5 receiving the result. Other hosts start it without
                    // waiting for a result.
                    if (hostActivity instanceof ActionHost) {
                        ((ActionHost) hostActivity).launcher.launch(
                                new Intent(reader.getContext(), SettingsActivity.class), new ResultCallback(5));
                    } else {
                        reader.startActivity(new Intent(reader.getContext(), SettingsActivity.class), null);
                    }
                    // The slide view stays open only when the reader reports state flags.
                    if (!reader.hasStateFlags()) {
                        reader.closeSlideView();
                    }
                } else if (buttonId == R.id.btn_theme_switch) {
                    PreferenceStore prefs = KuroReaderApp.getInstance().preferences;
                    SharedPreferences.Editor prefsEditor =
                            prefs.editor;
                    // The theme mode cycles 0 to 1 to 2. From 2 it returns to 0 on API 29 and
                    // later, and to 1 below that. For example, stored mode 2 becomes 0 on a device
                    // running API 30. A stored value outside 0 to 2 is left unchanged.
                    int mode = prefs.sharedPreferences.getInt("theme_mode", 1);
                    boolean q = Build.VERSION.SDK_INT >= 29;
                    if (mode == 0) {
                        prefs.putInt(1, "theme_mode");
                    } else if (mode == 1) {
                        prefs.putInt(2, "theme_mode");
                    } else if (mode == 2) {
                        prefs.putInt(!q ? 1 : 0, "theme_mode");
                    }
                    prefsEditor.apply();
                    prefsEditor.commit();
                    // Any host activity recreates itself; it need not be an ActionHost.
                    FragmentActivity actionHost = hostActivity;
                    // Any exception here is swallowed, including a null host. In that case the new
                    // mode is already saved, but the screen is not rebuilt until the next restart.
                    try {
                        KuroReaderApp app = KuroReaderApp.getInstance();
                        app.updateThemeSettings();
                        // A fade is requested for the transition, and recreate() rebuilds the
                        // activity so it picks up the new theme.
                        actionHost.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        actionHost.recreate();
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            case 21: {
                DrawerFragment fragment = (DrawerFragment) target;
                // Clearing the recent list needs confirmation. The negative button has no listener
                // and only closes the dialog, while the positive button runs ClearRecentListener
                // with this fragment.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.activity);
                                dialogBuilder.setTitle(R.string.tab_recent_clean_list_title);
                Context context = dialogBuilder.getContext();
                dialogBuilder.setMessage(context.getText(R.string.tab_recent_clean_list_desc));
                dialogBuilder.setNegativeButton(context.getText(android.R.string.no), null);
                                ClearRecentListener listener = new ClearRecentListener(fragment);
                dialogBuilder.setPositiveButton(context.getText(android.R.string.yes), listener);
                dialogBuilder.create().show();
                return;
            }
            case 22: {
                SaveRequest request = (SaveRequest) target;
                // Sends the source path to the permission screen. The outcome comes back to the
                // request through a SaveResultCallback of kind 1.
                Intent saveIntent = new Intent(request.holder.getContext(), PermissionManagerActivity.class);
                saveIntent.putExtra("path", request.holder.source.path);
                ((ActionHost) ActivityTracker.getInstance().getCurrentActivity()).launcher.launch(
                        saveIntent, new SaveResultCallback(request, 1));
                return;
            }
            case 23: {
                FileInfoFragment fragment = (FileInfoFragment) target;
                Intent intent = new Intent(fragment.getContext(), ViewerActivity.class);
                // Folders open in folder mode and also pass their name as the title. Files open in
                // file mode. Both pass the file header and the path of the cached cover thumbnail.
                if (fragment.fileHeader.isDirectory) {
                    intent.putExtra("reader_mode", ReaderMode.MODE_FOLDER);
                    intent.putExtra("title", fragment.fileHeader.name);
                    intent.putExtra("file_header", fragment.fileHeader);
                } else {
                    intent.putExtra("reader_mode", ReaderMode.MODE_FILE);
                    intent.putExtra("file_header", fragment.fileHeader);
                }
                intent.putExtra("cover", Utils.getThumbnailFile(fragment.fileHeader.getFilePath()).getAbsolutePath());
                // The cover view is shared with the viewer under the name "cover_transit", so the
                // cover appears to move into the new screen.
                ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(
                        fragment.activity, fragment.rootView.findViewById(R.id.page_cover), "cover_transit");
                fragment.activity.startActivity(intent, activityOptions.toBundle());
                return;
            }
            case 24: {
                FileInfoFragment.FileInfoDialog dialog = (FileInfoFragment.FileInfoDialog) target;
                Intent intent = new Intent(dialog.getContext(), ViewerActivity.class);
                if (dialog.fileHeader.isDirectory) {
                    intent.putExtra("reader_mode", ReaderMode.MODE_FOLDER);
                    intent.putExtra("title", dialog.fileHeader.name);
                    intent.putExtra("file_header", dialog.fileHeader);
                } else {
                    intent.putExtra("reader_mode", ReaderMode.MODE_FILE);
                    intent.putExtra("file_header", dialog.fileHeader);
                }
                intent.putExtra("cover", Utils.getThumbnailFile(dialog.fileHeader.getFilePath()).getAbsolutePath());
                // Unlike kind 23, this starts the viewer without a shared-element transition and
                // then closes the dialog.
                dialog.activity.startActivity(intent);
                dialog.dismiss();
                return;
            }
            case 25: {
                SetStatusDialog dialog = (SetStatusDialog) target;
                // The dialog becomes non-cancelable and swaps its form for a progress layout, so
                // it cannot be closed while the BackgroundTask runs.
                dialog.setCancelable(false);
                dialog.rootView.findViewById(R.id.default_layout).setVisibility(View.GONE);
                dialog.rootView.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                ((ProgressBar) dialog.rootView.findViewById(R.id.deleteProgress)).setMax(dialog.comics.size());
                new BackgroundTask(7, dialog).start();
                return;
            }
            case 26: {
                CreateCollectionDialog dialog = (CreateCollectionDialog) target;
                // The name is trimmed, so a name of only spaces counts as empty.
                if (TextUtils.isEmpty(dialog.nameLayout.getEditText().getText().toString().trim())) {
                    dialog.nameLayout.setError(dialog.getString(R.string.library_collection_name_not_empty));
                } else {
                    DatabaseHelper library = KuroReaderApp.getInstance().library;
                    String name = dialog.nameLayout.getEditText().getText().toString().trim();
                    boolean exists;
                    // sqlEscapeString quotes the name before it is put into the selection. The
                    // limit of "1" is enough, because any single matching row means the name is
                    // taken.
                    try (Cursor cursor = library.database.query("collection", new String[]{"_id"},
                            "name= " + DatabaseUtils.sqlEscapeString(name), null, null, null, null, "1")) {
                        exists = cursor.moveToFirst();
                    }
                    if (exists) {
                        dialog.nameLayout.setError(dialog.getString(R.string.library_collection_name_already_exists));
                    } else {
                        String tags = dialog.tagsLayout.getEditText().getText().toString().trim();
                        if (tags != null && tags.length() != 0) {
                            // every space-separated tag has to start with '#'
                            for (String tag : tags.split(" ")) {
                                if (!tag.startsWith("#")) {
                                    dialog.tagsLayout.setError(dialog.getString(R.string.library_collection_tags_invalid));
                                    return;
                                }
                            }
                        }
                        // The dialog closes before the insert runs, so a failed insert is reported
                        // only by the error toast.
                        dialog.dismiss();
                        DatabaseHelper target = KuroReaderApp.getInstance().library;
                        String newName = dialog.nameLayout.getEditText().getText().toString().trim();
                        String description = dialog.descriptionLayout.getEditText().getText().toString().trim();
                        String tagFilter = dialog.tagsLayout.getEditText().getText().toString().trim();
                        try {
                            ContentValues values = new ContentValues();
                            values.put("name", newName);
                            // Description and tag filter are stored only when non-empty, leaving
                            // those columns unset otherwise.
                            if (description != null && !description.isEmpty()) {
                                values.put("description", description);
                            }
                            if (tagFilter != null && !tagFilter.isEmpty()) {
                                values.put("tag_filter", tagFilter);
                            }
                            target.database.insert("collection", null, values);
                        } catch (Exception e) {
                            e.printStackTrace();
                            widgets.MessageToast.show(dialog.getContext(), R.drawable.ic_error_outline,
                                    dialog.getString(R.string.library_collection_create_error), null);
                            return;
                        }
                        widgets.MessageToast.show(
                                dialog.getContext(), R.drawable.ic_done, dialog.getString(R.string.library_collection_create_success), null);
                        // After a successful insert, a local broadcast asks the library to update
                        // its book list.
                        Intent intent = new Intent("br.com.telbetix.leitor_manga.ACTION_LIBRARY");
                        intent.putExtra("LibraryManagerService", LibraryCommand.UPDATE_BOOK_LIST);
                        LocalBroadcastManager.getInstance(dialog.getContext()).sendBroadcast(intent);
                    }
                }
                return;
            }
            case 27: {
                FileManagerSettingsDialog dialog = (FileManagerSettingsDialog) target;
                dialog.dismiss();
                return;
            }
            case 28: {
                FolderManagerDialog dialog = (FolderManagerDialog) target;
                dialog.setCancelable(false);
                int width = dialog.rootView.getWidth();
                int height = dialog.rootView.getHeight();
                // The reveal radius is the root view's diagonal, so the circle can cover the whole
                // dialog from any start point. For example, 300 by 400 pixels gives 500.
                float maxRadius = (float) Math.sqrt((double) ((width * width) + (height * height)));
                View addFolderView = dialog.addFolderView;
                // The circle starts at the centre of the clicked button, in its parent's
                // coordinates.
                int centerX = view.getLeft() + (view.getWidth() / 2);
                int centerY = view.getTop() + (view.getHeight() / 2);
                Animator animator = ViewAnimationUtils.createCircularReveal(
                        addFolderView, centerX, centerY, 0.0f, maxRadius);
                // The panel is shown in either case. The reveal runs only when the panel is
                // attached to a window, since an unattached view has no window token to animate
                // on.
                dialog.addFolderView.setVisibility(View.VISIBLE);
                if (dialog.addFolderView.getWindowToken() != null) {
                    animator.start();
                }
                return;
            }
            default: {
                // Handles every kind with no case of its own, including 3 to 6.
                ConfirmationDialog dialog = (ConfirmationDialog) target;
                dialog.dismiss();
                return;
            }
        }
    }
}
