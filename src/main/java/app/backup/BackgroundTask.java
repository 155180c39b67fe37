package app.backup;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.reader2.ComicHolder;

import app.base.BaseDialogFragment;
import app.comic.editor.ActionClickListener;
import app.dialog.CacheDeleteDialog;
import app.dialog.DeleteComicsDialog;
import app.dialog.FavoriteSelectionDialog;
import app.dialog.SetStatusDialog;
import app.download.OfflineFileEntry;
import app.library.LibraryController;
import app.reader5.CacheClearAction;
import app.reader5.DrawerFragment;
import app.tasks.UiTask;
import app.ui.ViewUpdateTask;

import app.ui.util.BitmapCacheConfig;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.MiniStatusBarView;

import database.DatabaseHelper;

import loader.FileInfoLoader;

import model.ComicEditEntry;

import java.io.File;
import java.util.Calendar;
import java.util.HashSet;

/**
 * Background work of several screens, chosen by kind; owner is what the kind works for:
 * 1 reloads the thumbnail settings of a BitmapCacheConfig from the preferences;
 * 4 opens the comic of a ComicEditorNewActivity and reads its ComicInfo.xml;
 * 7 sets the reading status of the comics of a SetStatusDialog;
 * 8 adds the comics of a FavoriteSelectionDialog to the favourites, or removes them;
 * 9 measures the download cache for a CacheDeleteDialog;
 * 10 deletes the comics of a DeleteComicsDialog from the library, and their files if asked;
 * 12 loads a PoolThumbnailRequest;
 * 13 loads the library for a DrawerFragment;
 * 14 keeps the clock and battery of a MiniStatusBarView up to date.
 */
public final class BackgroundTask extends Thread {

    public final int kind;
    public final Object owner;

    public BackgroundTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                BitmapCacheConfig config = (BitmapCacheConfig) owner;
                SharedPreferences preferences = KuroReaderApp.getInstance().preferences.sharedPreferences;
                // High quality thumbnails keep every colour and are stored as PNG (format 2);
                // otherwise RGB_565 and JPEG (format 1).
                boolean highQuality = preferences.getBoolean("high_quality_thumb", false);
                config.config = highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                config.threads = highQuality ? 2 : 1;
                config.jpegQuality = highQuality ? 100 : 90;
                config.recycle = preferences.getBoolean("thumbnail_engine_v2", true);
                return;
            }
            case 4: {
                ComicEditorNewActivity editor = (ComicEditorNewActivity) owner;
                try {
                    editor.pageSource = FileInfoLoader.openComic(editor, editor.comicFile);
                    ComicEditEntry read = editor.pageSource.comicInfo == null ? null
                            : ComicEditEntry.fromXml(new String(editor.pageSource.comicInfo, "UTF-8"));
                    if (read != null) editor.metadata = read;
                    editor.metadata.pageCount = editor.pageSource.getPageCount();
                    editor.runOnUiThread(new UiTask(4, this));
                } catch (Exception e) {
                    editor.runOnUiThread(() -> {
                        Toast.makeText(editor, R.string.error_opening_file, Toast.LENGTH_LONG).show();
                        editor.finish();
                    });
                }
                return;
            }
            case 7: {
                SetStatusDialog dialog = (SetStatusDialog) owner;
                boolean read = dialog.statusGroup.getCheckedRadioButtonId() == R.id.status_read;
                for (int i = 0; i < dialog.comics.size(); i++) {
                    ComicBookData comic = dialog.comics.get(i);
                    comic.currentPage = read ? comic.pageCount : 0;
                    comic.maxReadPage = read ? comic.pageCount : 0;
                    comic.readStatus = read ? 2 : 0;
                    save(comic);
                    postProgress(dialog.rootView, i + 1);
                }
                finish(dialog, dialog.rootView);
                return;
            }
            case 8: {
                FavoriteSelectionDialog dialog = (FavoriteSelectionDialog) owner;
                for (int i = 0; i < dialog.comics.size(); i++) {
                    ComicBookData comic = dialog.comics.get(i);
                    comic.favorite = !dialog.deleteAction;
                    save(comic);
                    postProgress(dialog.rootView, i + 1);
                }
                finish(dialog, dialog.rootView);
                return;
            }
            case 9: {
                CacheDeleteDialog dialog = (CacheDeleteDialog) owner;
                HashSet<String> paths = new HashSet<>();
                long total = 0;
                for (Object item : KuroReaderApp.getInstance().library.getOfflineFiles()) {
                    String path = ((OfflineFileEntry) item).path;
                    if (path != null && new File(path).isFile()) {
                        paths.add(path);
                        total += new File(path).length();
                    }
                }
                final long size = total;
                dialog.rootView.post(() -> {
                    ((TextView) dialog.rootView.findViewById(R.id.total_cache_size)).setText(
                            Formatter.formatFileSize(dialog.rootView.getContext(), size));
                    dialog.acceptButton.setEnabled(!paths.isEmpty());
                    dialog.acceptButton.setOnClickListener(new ActionClickListener(new CacheClearAction(this), 28, paths));
                });
                return;
            }
            case 10: {
                DeleteComicsDialog dialog = (DeleteComicsDialog) owner;
                boolean deleteFile = ((CompoundButton) dialog.rootView.findViewById(R.id.delete_real_file)).isChecked();
                boolean exclude = ((CompoundButton) dialog.rootView.findViewById(R.id.prevent_indexation)).isChecked();
                DatabaseHelper library = KuroReaderApp.getInstance().library;
                for (int i = 0; i < dialog.comics.size() && !dialog.cancelRequested; i++) {
                    ComicBookData comic = dialog.comics.get(i);
                    dialog.rootView.post(() -> dialog.runningTitle.setText(Utils.getComicTitle(comic)));
                    if (deleteFile && !new File(comic.getFilePath()).delete()) {
                        ComicHolder document = DeleteComicsDialog.resolveFile(dialog, comic.getFilePath(), dialog.requireContext());
                        while (dialog.permissionPending && dialog.isAdded()) {
                            SystemClock.sleep(200);
                        }
                        if (document == null) {
                            document = DeleteComicsDialog.resolveFile(dialog, comic.getFilePath(), dialog.requireContext());
                        }
                        if (document != null) {
                            document.deleteDocument();
                        }
                    } else if (!deleteFile && exclude) {
                        ContentValues values = new ContentValues();
                        values.put("name", comic.FILENAME);
                        values.put("path", comic.path);
                        library.database.insert("excluded_comics", null, values);
                    }
                    library.deleteComic(comic);
                    if (comic.thumbnailPath != null) {
                        new File(comic.thumbnailPath).delete();
                    }
                    postProgress(dialog.rootView, i + 1);
                }
                finish(dialog, dialog.rootView);
                if (dialog.callback != null) {
                    dialog.rootView.post(dialog.callback::onDialogConfirmed);
                }
                return;
            }
            case 12:
                ((PoolThumbnailRequest) owner).load();
                return;
            case 13: {
                // The history page: the library is loaded here, the page is filled on the UI thread.
                DrawerFragment fragment = (DrawerFragment) owner;
                KuroReaderApp.getInstance().ensureLoaded();
                fragment.activity.runOnUiThread(new UiTask(13, this));
                return;
            }
            case 14: {
                // The time (ViewUpdateTask 20) and the battery's charge, each minute while the bar is shown.
                MiniStatusBarView bar = (MiniStatusBarView) owner;
                while (bar.isAttachedToWindow()) {
                    bar.post(new ViewUpdateTask(this, 20, Calendar.getInstance()));
                    Intent battery = bar.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    if (battery != null) {
                        int percent = 100 * battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                        bar.post(() -> bar.batteryView.setText(percent + "%"));
                    }
                    try {
                        Thread.sleep(60000 - System.currentTimeMillis() % 60000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                return;
            }
        }
    }

    private static void save(ComicBookData comic) {
        comic.updatedAt = System.currentTimeMillis() / 1000L;
        KuroReaderApp.getInstance().library.saveComic(comic);
        KuroReaderApp.getInstance().updateComic(comic);
    }

    private static void postProgress(View root, int done) {
        root.post(() -> ((ProgressBar) root.findViewById(R.id.deleteProgress)).setProgress(done));
    }

    /** Closes the dialog and has the library shown again from the stored comics. */
    private static void finish(BaseDialogFragment dialog, View root) {
        root.post(() -> {
            if (dialog.getContext() != null) {
                LibraryController.requestRefresh(dialog.getContext());
            }
            dialog.closeDialog(false, false);
        });
    }
}
