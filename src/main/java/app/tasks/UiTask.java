/*
 * Performs one of many small UI and background jobs across the reader: scrolling screens to the
 * bottom, restarting after a restore, finishing comic edits and saves, running the startup licence
 * check, binding list rows, fetching a Drive file list, driving a fling and fading a status bar.
 * Each instance pairs a kind with a target, and run reads both, casts the target to whatever that
 * branch expects and writes its fields directly, so the caller must match the two and post the
 * task to the thread the branch needs. Some branches schedule more work with this same instance:
 * kind 26 reposts itself every animation frame, kind 6 posts a DelayedRunnable wrapping it, and
 * kind 19 posts a UiRunnable wrapping it. Kinds with no case of their own, including 17 and 27,
 * end in the predictive reset after the switch.
 */
package app.tasks;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;


import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import widgets.MessageToast;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.BackupRestoreActivity;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.EditComicActivity;
import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;
import br.com.telbetix.leitor_manga.fragment.ComicContentFragment;
import br.com.telbetix.leitor_manga.fragment.FileInfoFragment;
import br.com.telbetix.leitor_manga.utils.LicensingSystem;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.webtoon.InfiniteScrollView;
import br.com.telbetix.leitor_manga.views.widget.MiniStatusBarView;
import br.com.telbetix.leitor_manga.views.widget.PredictiveFrameLayout;

import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;


import app.backup.BackgroundTask;
import app.backup.BackupRestoreTask;
import app.backup.ComicRenameTask;
import app.backup.ComicSaveTask;

import app.reader5.ComicPagerFragment;
import app.reader5.DrawerFragment;
import app.reader5.StatusBarHolder;
import app.reader5.UiRunnable;

import app.dialog.DeleteTask;
import app.dialog.ListFragment;

import app.helpers.FileUriHelper;
import app.reader2.ComicHolder;
import app.reader.adapter.ProgressTask;
import app.comic.adapter.ComicLoadHolder;
import app.comic.adapter.BannerHolder;
import app.ui.DelayedRunnable;

import editor.EditorHolder;
import app.predictive.PredictiveHolder;
import app.wrap.HolderWrapper;
import app.save.ImageTarget;
import app.storage.LoadingHolder;
import app.cloud.DriveFilesHolder;
import loader.FileInfoLoader;
import app.comic.holder.ComicItemHolder;
import viewer.LoadingView;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveRequest;
import app.chapter.ListItem;
import app.dialog.LicenseDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

/**
 * Runs one of many small jobs, chosen by kind. target is cast to the type that kind expects, so a
 * mismatched pair throws ClassCastException. A kind outside 1 to 28 falls through to the
 * predictive-layout reset at the end.
 */
public final class UiTask implements Runnable {

    /**
     * Picks the branch in run. It is fixed at construction, so reposting the same instance repeats
     * the same job.
     */
    public final int kind;
    /**
     * Untyped payload whose real type depends on kind. Some branches reach their object through a
     * wrapper, such as BackgroundTask.owner, BackupRestoreTask.activity or HolderWrapper.holder.
     */
    public final Object target;

    /**
     * Stores both values without checking them, so a wrong target type shows up only when run
     * casts it.
     */
    public UiTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every case returns on its own, so only kinds without a case reach the code after the
        // switch.
        switch (kind) {
            // 130 is View.FOCUS_DOWN, so this scrolls the backup screen's scroll view to its
            // bottom.
            case 1:
                ((BackupRestoreActivity) target).scrollView.fullScroll(130);
                return;
            case 2:
                // Restarts the app after a successful restore.
                try {
                    // The toast is queued first, then the launcher activity is started as the root
                    // of a new task.
                    MessageToast.show(((BackupRestoreActivity) ((BackupRestoreTask) target).activity), R.drawable.ic_done, ((BackupRestoreActivity) ((BackupRestoreTask) target).activity).getString(R.string.backup_data_restore_success), null);
                    // If the package has no launch intent, getComponent on null throws. The empty
                    // catch then swallows it, so there is neither a restart nor an exit.
                    Intent launchIntent = ((BackupRestoreActivity) ((BackupRestoreTask) target).activity).getPackageManager().getLaunchIntentForPackage(((BackupRestoreActivity) ((BackupRestoreTask) target).activity).getPackageName());
                    // makeRestartActivityTask builds an intent that clears the existing task and
                    // starts the given component as its root.
                    Intent mainIntent = Intent.makeRestartActivityTask(launchIntent.getComponent());
                    ((BackupRestoreActivity) ((BackupRestoreTask) target).activity).startActivity(mainIntent);
                    // Ends the process right after the relaunch is requested, so none of the
                    // current in-memory state carries over into the restarted app.
                    Runtime.getRuntime().exit(0);
                } catch (Exception exception) {
                }
                return;
            // Same scroll to the bottom as kind 1, but for any NestedScrollView passed directly.
            case 3:
                ((NestedScrollView) target).fullScroll(130);
                return;
            case 4:
                // Runs when the editor's background job ends. It turns the three buttons back on,
                // hides the loading view and shows the edit-data fragment.
                ComicEditorNewActivity activity = (ComicEditorNewActivity) ((BackgroundTask) target).owner;
                activity.saveButton.setEnabled(true);
                activity.cancelButton.setEnabled(true);
                activity.editButton.setEnabled(true);
                activity.loadingView.setVisibility(View.GONE);
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // replace removes whatever fragment currently sits in the container before adding
                // editDataFragment.
                transaction.replace(R.id.edit_data_fragment_container, activity.editDataFragment, null);
                // commit schedules the swap rather than running it at once. Per the fragment
                // library, it throws if the activity's state has already been saved.
                transaction.commit();
                return;
            case 5: {
                EditorHolder run = (EditorHolder) target;
                EditComicActivity editActivity = (EditComicActivity) run.activity;
                View myView = editActivity.findViewById(R.id.finish_saving);

                int cx = myView.getWidth();
                int cy = myView.getHeight();

                // Uses the full width and height, so the radius is the whole diagonal. For a 300
                // by 400 view it is 500, while the farthest corner is only 250 from the centre.
                float finalRadius = (float) Math.hypot(cx, cy);

                // The centre is in the view's own coordinates.
                int x = myView.getWidth() / 2;
                int y = myView.getHeight() / 2;

                Animator anim =
                        ViewAnimationUtils.createCircularReveal(myView, x, y, 0, finalRadius);
                // The overlay is made visible before the animation starts, so the reveal is drawn
                // from the first frame.
                myView.setVisibility(View.VISIBLE);
                anim.start();

                ProgressBar progressBar =
                        (ProgressBar) editActivity.findViewById(R.id.save_task_progress);
                // In minimal mode the comic folder is reached through document URIs; otherwise
                // plain java.io.File paths are used. Both paths delete a leftover temp file, then
                // start a save task whose listener gets the progress bar and the comic's library
                // entry.
                if (KuroReaderApp.getInstance().isMinimalMode()) {
                    String comicPath = Utils.getParentPath(editActivity.fileHeader.getFilePath());
                    String fileName = editActivity.tempFileName;

                    // The temp file's location is the comic's parent path joined with the
                    // activity's temp name.
                    Uri existingTmpFile = FileUriHelper.getDocumentUri(comicPath + "/" + fileName);
                    // Clears any temp file left from an earlier save, so createFile below does not
                    // collide with it.
                    if (FileUriHelper.exists(existingTmpFile)) {
                        FileUriHelper.delete(existingTmpFile);
                    }

                    ComicBookData comicData =
                            KuroReaderApp.getInstance().library.findByPath(editActivity.fileHeader.getFilePath());

                    OutputStream outputStream;
                    try {
                        // The folder's tree URI is wrapped and a new CBZ document is created in
                        // it. The second member of the returned pair is the new document's Uri.
                        ComicHolder newFile =
                                ComicHolder.fromTreeUri(editActivity, Uri.parse(FileUriHelper.getTreeUri(Utils.getParentPath(editActivity.fileHeader.getFilePath())))).createFile(
                                        "application/x-cbz", fileName);
                        outputStream = editActivity.getContentResolver().openOutputStream(
                                (Uri) newFile.second);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageToast.show(editActivity, R.drawable.ic_save_warning,
                                editActivity.getString(R.string.edit_comic_save_error), null);
                        editActivity.findViewById(R.id.finish_saving).setVisibility(View.INVISIBLE);
                        return;
                    }

                    ComicSaveTask task = new ComicSaveTask(editActivity, editActivity.saveTask, outputStream);
                    // Stored on the activity as its current save job before it executes.
                    editActivity.saveAsyncTask = task;
                    // The final argument is 2 on this URI path and 1 on the File path below.
                    // ImageTarget also receives the temp location matching each path.
                    task.saveListener = new ImageTarget(editActivity, progressBar, existingTmpFile, comicData, 2);
                    task.execute();
                } else {
                    File comicFolder = new File(editActivity.fileHeader.getFilePath()).getParentFile();
                    File tmpFile = new File(comicFolder, editActivity.tempFileName);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    ComicBookData comicData =
                            KuroReaderApp.getInstance().library.findByPath(editActivity.fileHeader.getFilePath());

                    // Receives the temp name and the folder's absolute path, not a stream, so it
                    // works with files directly.
                    ComicRenameTask task = new ComicRenameTask(editActivity, editActivity.saveTask, editActivity.tempFileName, comicFolder.getAbsolutePath());
                    editActivity.saveAsyncTask = task;
                    task.saveListener = new ImageTarget(editActivity, progressBar, tmpFile, comicData, 1);
                    task.execute();
                }
                return;
            }
            case 6:
                FlexMainActivity activity3 = (FlexMainActivity) target;
                try {
                    // Success and failure follow the same steps: post the delayed task, then run
                    // the licence check. On failure the caught throwable is rethrown afterwards,
                    // so it still leaves run.
                    KuroReaderApp.getInstance().ensureLoaded();
                } catch (Throwable throwable) {
                    activity3.runOnUiThread(new DelayedRunnable(22, this));

                    if (LicensingSystem.isLicensed(activity3)) {
                        // The translation credits dialog appears only when the translation_native
                        // string resource reads "false" and its don't-show key has not been set.
                        if (activity3.getString(R.string.translation_native).equals(
                                "false")) {
                            if (LicenseDialog.shouldShow("translation_dialog")) {
                                LicenseDialog licenseDialog2 = LicenseDialog.newInstance();
                                licenseDialog2.layoutRes = R.layout.alert_translate_credits;
                                licenseDialog2.setDontShowKey("translation_dialog");
                                licenseDialog2.rememberChoice = true;
                                licenseDialog2.configure(0, 0, false, true, null);
                                licenseDialog2.show(activity3.getSupportFragmentManager(), "dialog2");
                            }
                        }
                    } else {
                        LicenseDialog licenseDialog = LicenseDialog.newInstance();
                        licenseDialog.iconRes = R.drawable.ic_key;
                        licenseDialog.configure(R.string.license_checker_error,
                                R.string.license_checker_error_message_new, true, true,
                                new app.dialog.MessageDialogListener(28, this));
                        licenseDialog.show(activity3.getSupportFragmentManager(), "dialog_licence");
                        KuroReaderApp.getInstance().broadcastLog("Licensing Error -> Launch");
                    }
                    throw throwable;
                }
                // Success path, repeating the steps of the catch block above.
                activity3.runOnUiThread(new DelayedRunnable(22, this));
                if (LicensingSystem.isLicensed(activity3)) {
                    if (activity3.getString(R.string.translation_native).equals("false")) {
                        if (LicenseDialog.shouldShow("translation_dialog")) {
                            LicenseDialog licenseDialog2 = LicenseDialog.newInstance();
                            licenseDialog2.layoutRes = R.layout.alert_translate_credits;
                            licenseDialog2.setDontShowKey("translation_dialog");
                            licenseDialog2.rememberChoice = true;
                            licenseDialog2.configure(0, 0, false, true, null);
                            licenseDialog2.show(activity3.getSupportFragmentManager(), "dialog2");
                        }
                    }
                } else {
                    LicenseDialog licenseDialog = LicenseDialog.newInstance();
                    licenseDialog.iconRes = R.drawable.ic_key;
                    licenseDialog.configure(R.string.license_checker_error,
                            R.string.license_checker_error_message_new, true, true,
                            new app.dialog.MessageDialogListener(28, this));
                    licenseDialog.show(activity3.getSupportFragmentManager(), "dialog_licence");
                    KuroReaderApp.getInstance().broadcastLog("Licensing Error -> Launch");
                }
                return;
            case 7:
                // openedFromIntent acts as a once-only flag: the first run with it false notifies
                // the reader fragment, and every later run skips the call.
                ViewerActivity viewerActivity = (ViewerActivity) target;
                if (viewerActivity.readerFragment != null && !viewerActivity.openedFromIntent) {
                    viewerActivity.readerFragment.onViewerReady();
                }
                viewerActivity.openedFromIntent = true;
                return;
            case 8: {
                ComicLoadHolder comicLoadHolder = (ComicLoadHolder) target;
                // Refreshes the row from its comic: title first, then reading progress, then cover
                // state.
                comicLoadHolder.itemHolder.bindTitle(comicLoadHolder.comic);
                comicLoadHolder.itemHolder.bindProgress(comicLoadHolder.comic);
                comicLoadHolder.itemHolder.bindCoverState(comicLoadHolder.comic);
                return;
            }
            case 9: {
                // Same binding as kind 8.
                ComicLoadHolder comicLoadHolder = (ComicLoadHolder) target;
                comicLoadHolder.itemHolder.bindTitle(comicLoadHolder.comic);
                comicLoadHolder.itemHolder.bindProgress(comicLoadHolder.comic);
                comicLoadHolder.itemHolder.bindCoverState(comicLoadHolder.comic);
                return;
            }
            case 10:
                BannerHolder holder = (BannerHolder) target;
                // Detaches the banner from its container; the holder keeps its reference to it.
                holder.container.removeView(holder.bannerView);
                return;
            case 11:
                // The banner holder arrives wrapped in a HolderWrapper.
                BannerHolder bannerHolder = (BannerHolder) ((HolderWrapper) target).holder;
                bannerHolder.reload();
                return;
            case 12:
                FileManagerFlexFragment fragment = (FileManagerFlexFragment) target;
                // The menu button is hidden while selection mode is on. refreshMenu then rebuilds
                // the menu to match.
                fragment.rootView.findViewById(R.id.menu_button).setVisibility(
                        fragment.isSelectionMode() ? View.GONE : View.VISIBLE);
                fragment.refreshMenu();
                return;
            case 13:
                // The drawer arrives as the owner of a BackgroundTask.
                DrawerFragment drawerFragment = (DrawerFragment) ((BackgroundTask) target).owner;
                ViewGroup view = drawerFragment.getDrawerContainer();
                // With no container, the inflation is skipped, but refreshHistory still runs.
                if (view != null) {
                    // The container is cleared first, so repeated runs do not stack several copies
                    // of the layout.
                    view.removeAllViews();
                    LayoutInflater.from(drawerFragment.getContext()).inflate(R.layout.drawer_history,
                            view);
                    try {
                        TextView version = (TextView) view.findViewById(R.id.app_version);
                        // Shows "Ver. " plus the installed versionName. If the package lookup
                        // fails, the label keeps its inflated text.
                        version.setText("Ver. " + drawerFragment.appContext.getPackageManager().getPackageInfo(drawerFragment.appContext.getPackageName(), 0).versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                drawerFragment.refreshHistory();
                return;
            case 14:
                ProgressTask task = (ProgressTask) target;
                // Works out the comic's place in the filtered list so the pager knows its
                // neighbours. If the list is null, this step is skipped and loadComic runs without
                // neighbours.
                if (KuroReaderApp.getInstance().filteredComics != null) {
                    ((ComicPagerFragment) task.owner).currentIndex =
                            KuroReaderApp.getInstance().lastSelectedIndex;

                    // A stored index of -1 means no selection was remembered, so the position is
                    // found by searching for currentComic.
                    if (((ComicPagerFragment) task.owner).currentIndex == -1) {
                        ((ComicPagerFragment) task.owner).currentIndex =
                                KuroReaderApp.getInstance().filteredComics.indexOf(
                                        ((ComicPagerFragment) task.owner).currentComic);
                    }
                    // Writes the resolved index back, which may still be -1 if the comic is not in
                    // the list.
                    KuroReaderApp.getInstance().lastSelectedIndex =
                            ((ComicPagerFragment) task.owner).currentIndex;

                    // Example with five comics: index 0 sets only nextComic to element 1, index 4
                    // sets only previousComic to element 3, and index 2 sets both. A side that is
                    // not set keeps its earlier value.
                    if (((ComicPagerFragment) task.owner).currentIndex != -1) {
                        ((ComicPagerFragment) task.owner).hasSiblings = true;
                        if (((ComicPagerFragment) task.owner).currentIndex != 0) {
                            ((ComicPagerFragment) task.owner).previousComic =
                                    (ComicBookData) KuroReaderApp.getInstance().filteredComics.get(
                                            ((ComicPagerFragment) task.owner).currentIndex - 1);
                        }
                        if (((ComicPagerFragment) task.owner).currentIndex <
                                KuroReaderApp.getInstance().filteredComics.size() - 1) {
                            ((ComicPagerFragment) task.owner).nextComic =
                                    (ComicBookData) KuroReaderApp.getInstance().filteredComics.get(
                                            ((ComicPagerFragment) task.owner).currentIndex + 1);
                        }
                    }
                }

                ((ComicPagerFragment) task.owner).loadComic();
                return;
            case 15: {
                ComicHolder comicHolder = (ComicHolder) target;
                ((LoadingView) comicHolder.first).spinner.setVisibility(View.GONE);
                ((LoadingView) comicHolder.first).content.setVisibility(View.VISIBLE);
                return;
            }
            case 16: {
                LoadingHolder loadingHolder = (LoadingHolder) target;
                ((LoadingView) loadingHolder.view).spinner.setVisibility(View.GONE);
                ((LoadingView) loadingHolder.view).content.setVisibility(View.VISIBLE);
                return;
            }
            case 18:
                ComicContentFragment contentFragment = (ComicContentFragment) target;

                GridLayoutManager gridLayoutManager =
                        (GridLayoutManager) contentFragment.recyclerView.getLayoutManager();
                if (gridLayoutManager != null) {
                    // Treats currentPage as counted from 1, so page 1 scrolls to adapter position
                    // 0. Nothing happens without a layout manager.
                    gridLayoutManager.scrollToPosition(contentFragment.currentPage - 1);
                }

                return;
            case 19:
                FileInfoFragment infoFragment = (FileInfoFragment) target;
                try {
                    // A null path is pushed into the catch, so it is reported through loadError
                    // like any failed open.
                    if (infoFragment.fileItem.path == null) {
                        throw new Exception();
                    }
                    infoFragment.infoLoader =
                            FileInfoLoader.openComic(infoFragment.getActivity(), infoFragment.fileItem);
                } catch (Exception e) {
                    infoFragment.loadError = true;
                } finally {
                    // The finally block posts the follow-up on the UI thread after success and
                    // failure alike. It is skipped only when the fragment has no activity.
                    if (infoFragment.getActivity() != null)
                        infoFragment.getActivity().runOnUiThread(
                                new UiRunnable(2, this));
                }
                return;
            case 20:
                try {
                    // DriveRequest is built as an anonymous subclass to issue a raw GET on the
                    // files endpoint, parsed into a FileList.
                    Drive driveApi =
                            ((DriveFilesHolder) target).drive;
                    DriveRequest fileGetRequest =
                            new DriveRequest(driveApi, "GET", "files", null,
                                    FileList.class) {};
                    // Limits each returned file to its id, name, MIME type and parents.
                    fileGetRequest.setFields(
                            "files(id, name, mimeType, parents)");
                    // execute makes the HTTP call synchronously, so this branch blocks its thread
                    // until the response arrives.
                    FileList files =
                            (FileList) fileGetRequest.execute();
                    ((DriveFilesHolder) target).files =
                            files.getFiles();
                    ((DriveFilesHolder) target).loading = false;
                } catch (IOException e) {
                    ((DriveFilesHolder) target).loading = false;
                    // On an IOException, files keeps its previous value but loading is still
                    // cleared.
                    e.printStackTrace();
                }
                return;
            case 21:
                // The comics are reloaded before the history refresh, so the history is built from
                // the reloaded library.
                KuroReaderApp.getInstance().loadAllComics();
                ((DrawerFragment) target).refreshHistory();
                return;
            case 22:
                // The error text is formatted with the name typed into the rename field, trimmed
                // of surrounding spaces.
                MessageToast.show(((DeleteTask) target).dialog.getContext(), R.drawable.ic_save_warning,
                        String.format(((DeleteTask) target).dialog.getString(R.string.file_popup_rename_error),
                                ((DeleteTask) target).dialog.renameInput.getEditText().getText().toString().trim()), null);
                return;
            case 23:
                ListFragment listFragment = (ListFragment) target;

                LinearLayoutManager listLayoutManager =
                        (LinearLayoutManager) listFragment.recyclerView.getLayoutManager();

                // Needs both a layout manager and a selected item. It scrolls to the first row
                // whose id matches; with no match the position stays as it was.
                if (listLayoutManager != null && listFragment.selectedItem != null) {
                    for (int i = 0; i < listFragment.items.size(); i++) {
                        if (((ListItem) listFragment.items.get(i)).id ==
                                listFragment.selectedItem.id) {
                            listFragment.recyclerView.scrollToPosition(i);
                            break;
                        }
                    }
                }
                return;
            case 24:
                ComicLoadHolder loadHolder = (ComicLoadHolder) target;
                // Integer percentage, so pageCount must not be zero, since integer division by
                // zero throws. For example, page 37 of 120 gives 3700 / 120 = 30.
                loadHolder.itemHolder.progress.setProgress(loadHolder.comic.currentPage * 100 / loadHolder.comic.pageCount);
                return;
            case 25:
                ProgressTask progressTask = (ProgressTask) target;
                ((ComicItemHolder) progressTask.owner).progressBar.setProgress(((ComicBookData) progressTask.data).currentPage * 100 / ((ComicBookData) progressTask.data).pageCount);
                return;
            case 26:
                InfiniteScrollView infiniteScrollView = (InfiniteScrollView) target;
                // computeScrollOffset returns true while the scroller is still moving. Each frame
                // copies the current position, redraws and reposts this task, and the loop stops
                // once the fling ends.
                if (infiniteScrollView.scroller.computeScrollOffset()) {
                    infiniteScrollView.offsetX = infiniteScrollView.scroller.getCurrX();
                    infiniteScrollView.offsetY = infiniteScrollView.scroller.getCurrY();
                    infiniteScrollView.invalidate();
                    infiniteScrollView.postOnAnimation(this);
                }
                return;
            case 28:
                StatusBarHolder statusBarHolder = (StatusBarHolder) target;
                ((MiniStatusBarView) statusBarHolder.statusBar).shown = false;

                // Fades from opaque to transparent over 500 ms with no delay. Fill-after keeps the
                // content transparent after the fade, although the view itself stays visible.
                Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(500);
                alphaAnimation.setStartOffset(0);
                alphaAnimation.setFillAfter(true);
                ((MiniStatusBarView) statusBarHolder.statusBar).contentView.startAnimation(
                        alphaAnimation);
                return;
        }

        // Any kind without a case lands here, so its target must be a PredictiveHolder.
        PredictiveFrameLayout pager = (PredictiveFrameLayout) ((PredictiveHolder) target).frameLayout;
        PredictiveFrameLayout.resetProgress(pager);
    }
}
