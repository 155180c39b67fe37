/*
 * Implements many unrelated callbacks in one class, whose meaning depends on a type code and an
 * untyped target. Most methods cast target to the class they expect, so a handler must only
 * receive the calls that match the target it was built with. The calls cover several jobs:
 * resolving manga URLs against a list of metadata sources, routing taps and gestures to a
 * ComicPagerFragment, and notifying a PluginRegistry's toolbar controllers. Others dismiss option
 * dialogs, zip selected pages, open a file-manager item, forward item clicks, relay archive
 * unpacking to a loading image source, and wrap time sources with an offset.
 */
package app.reader3;

import android.view.View;

import app.comic.adapter.BackgroundTask;
import app.dialog.ComicInfoFragment;
import app.reader.adapter.ReaderController;
import app.reader5.ComicPagerFragment;
import app.reader5.PageOptionsDialog;
import app.reader5.ReaderOptionsDialog;
import app.ui.actions.ActionButtonListener;
import app.ui.util.ViewCallback;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveUnpackCallback;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;
import br.com.telbetix.leitor_manga.utils.Utils;

import callbacks.ReaderCallback;

import model.Comic;

import export.ExportException;

import gestures.Gesture;

import app.source.ImageSource;
import app.source.LoadListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import listeners.ItemActionListener;
import listeners.ItemEventListener;

import app.scraping.MetadataSource;

import registry.PluginRegistry;

import selection.FileSelectionListener;
import selection.SelectedFile;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import timeline.AbsoluteTimeSource;
import timeline.OffsetProvider;
import timeline.OffsetTimeSource;
import timeline.TimeSource;
import androidx.viewpager2.widget.ViewPager2;
import android.view.inputmethod.InputContentInfo;
import holders.TaggedHolder;
import pager.PagerAccessibility;
import android.view.accessibility.AccessibilityNodeInfo;
import org.bouncycastle.util.Arrays;

public final class ReaderEventHandler implements FileSelectionListener, ItemEventListener, ReaderCallback, ItemActionListener, ArchiveUnpackCallback, ViewCallback {
    public final int type;
    public Object target;

    public ReaderEventHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Type 14 leaves target null; any other type starts with a new empty list, which is the shape
     * resolveMangaUrl expects.
     */
    public ReaderEventHandler(int type) {
        this.type = type;
        switch (type) {
            case 14:
                break;
            default:
                this.target = new ArrayList();
        }
    }

    @Override
    public void onReset() {
    }

    public MetadataSource resolveMangaUrl(String url) throws IOException {
        if (url != null && !url.isEmpty()) {
            Iterator iterator = ((ArrayList) target).iterator();
            MetadataSource sitePair;
            do {
                if (!iterator.hasNext()) {
                    throw new IOException("INCOMPATIBLE_URL");
                }

                sitePair = (MetadataSource) iterator.next();
                sitePair.url = url;
            } while (!Pattern.compile("https://(.*)/manga/([0-9]+)(.*)").matcher(url).find());

            return sitePair;
        } else {
            throw new IOException("NULL_URL");
        }
    }

    public void applyReaderAction(Gesture action) {
        final ComicPagerFragment comicPagerFragment = (ComicPagerFragment) this.target;
        final int touchMode = comicPagerFragment.touchMode;
        // Only touch mode 4 maps gestures to navigation; any other mode ignores them.
        if (touchMode != 4) {
            return;
        }
        comicPagerFragment.navigate(comicPagerFragment.gestureMapper.getAction(action, touchMode));
    }

    /**
     * position is unused; onDetached reaches only controllers whose button currently sits in a
     * parent, the start list first and then the end list.
     */
    public void updateVisibleItems(int position) {
        for (Object item : ((PluginRegistry) target).startControllers) {
            ActionButtonController controller = (ActionButtonController) item;
            if (controller.button != null) {
                if(controller.button.getParent() != null)
                    controller.onDetached();
            }
        }

        for (Object item : ((PluginRegistry) target).endControllers) {
            ActionButtonController controller = (ActionButtonController) item;
            if (controller.button != null) {
                if(controller.button.getParent() != null)
                    controller.onDetached();
            }
        }
    }

    @Override
    public void hideControls() {
        // Type 6 targets a ReaderOptionsDialog; every other type expects a PageOptionsDialog.
        switch (this.type) {
            case 6:
                ReaderOptionsDialog optionsDialog = (ReaderOptionsDialog) target;
                optionsDialog.dismiss();
                break;
            default:
                PageOptionsDialog pageDialog = (PageOptionsDialog) target;
                pageDialog.dismiss();
                break;
        }

    }

    /**
     * Forwards the page only to controllers whose button is currently attached, in the same order
     * as updateVisibleItems.
     */
    public void setVisibleItemsIndex(int page) {
        for (Object item : ((PluginRegistry) target).startControllers) {
            ActionButtonController controller = (ActionButtonController) item;
            if (controller.button != null) {
                if(controller.button.getParent() != null)
                    controller.onPageChanged(page);
            }
        }

        for (Object item : ((PluginRegistry) target).endControllers) {
            ActionButtonController controller = (ActionButtonController) item;
            if (controller.button != null) {
                if(controller.button.getParent() != null)
                    controller.onPageChanged(page);
            }
        }

    }

    /**
     * Writes each selected page as one entry named by its page name, copying it in 1024-byte
     * chunks. Entry order follows HashSet iteration, not page number. A repeated page name makes
     * putNextEntry throw a ZipException. Both the zip stream and the caller's stream are closed at
     * the end.
     */
    public void writeZipArchive(OutputStream stream) throws IOException, ExportException {
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(stream));
        zos.setComment("Generated with KuroReader Pro for android");
        byte[] data = new byte[1024];
        int count;

        ComicInfoFragment comicInfoFragment = (ComicInfoFragment) this.target;
        HashSet hashSet = comicInfoFragment.selectedPages;
        // The array is a snapshot, but the loop bound reads the live set size, so selectedPages
        // must not change while exporting.
        Integer[] pagesId = (Integer[]) hashSet.toArray(new Integer[hashSet.size()]);

        for (int i = 0; i < comicInfoFragment.selectedPages.size(); i++) {
            String entry = comicInfoFragment.pageSource.getPageName(pagesId[i]);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(comicInfoFragment.pageSource.openPageStream(pagesId[i]), 1024);
            ZipEntry zipEntry = new ZipEntry(entry);
            zos.putNextEntry(zipEntry);
            while((count = bufferedInputStream.read(data, 0, 1024)) != -1) {
                zos.write(data, 0, count);
            }
            bufferedInputStream.close();
        }

        // Closing the zip stream writes the central directory; the archive is incomplete until
        // this runs.
        zos.close();
        stream.close();
    }

    @Override
    public void openSelectedFile(SelectedFile file) {
        FileManagerFlexFragment fragment = (FileManagerFlexFragment)this.target;
        try {
            // The name is resolved inside the manager's storage location; any failure is printed
            // and swallowed, leaving nothing opened.
            fragment.openComic(Comic.fromFile(new File(fragment.comicManager.storage.location, file.name)), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(View view, int position, int id) {
        ((ActionButtonListener)this.target).onClick(view);
    }

    public void onTapEvent(Gesture event) {
        final ComicPagerFragment comicPagerFragment = (ComicPagerFragment) this.target;
        // Outside touch mode 4 taps are ignored. While not fullscreen and with
        // one_touch_fullscreen on (true by default), a tap only toggles fullscreen; otherwise it
        // navigates by the mapped tap action.
        if (comicPagerFragment.touchMode != 4) {
            return;
        }
        if (!comicPagerFragment.fullscreen && comicPagerFragment.prefs.getBoolean("one_touch_fullscreen", true)) {
            comicPagerFragment.toggleFullscreen();
            return;
        }
        comicPagerFragment.navigate(comicPagerFragment.gestureMapper.getTapAction(event, comicPagerFragment.touchMode));
    }

    @Override
    public void onItemLongClick(View view, int position, int id) {
        ((ActionButtonListener)this.target).onLongClick(view);
    }

    @Override
    public void onDismiss() {
        ((ReaderController)this.target).host.activity.onBackPressed();
    }

    // BACKGROUND TASK
    @Override
    public void onError(String msg) {
    }

    @Override
    public void onGetFileNum(int num) {
    }

    @Override
    public void onProgress(String filename, int progress) {
        // The filename is ignored; the listener gets the source's total entry count along with the
        // progress value.
        BackgroundTask backgroundTask = (BackgroundTask)this.target;
        ((LoadListener)backgroundTask.data).onProgress(((ImageSource)backgroundTask.owner).entries.size(), progress);
    }

    @Override
    public void onSucceed() {
        // loaded is set before onLoaded runs, so the listener already sees the source as loaded.
        BackgroundTask backgroundTask = (BackgroundTask)this.target;
        ((ImageSource)backgroundTask.owner).loaded = true;
        ((LoadListener)backgroundTask.data).onLoaded();
    }

    @Override
    public void onUnpackToByte(String filename, byte[] data) {
        // Each entry is stored under the MD5 of its name, giving flat file names in the target
        // directory; equal names overwrite the same file.
        File file = new File(((File)((BackgroundTask)this.target).target).getAbsolutePath() + "/" + Utils.MD5(filename));
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(data);
        } catch (FileNotFoundException ignored) {
        } catch (Exception e) {
            // A write failure other than FileNotFoundException deletes the possibly partial file;
            // when the file cannot be opened there is nothing to delete.
            file.delete();
        }
    }

    @Override
    public void onClear() {
    }

    public static ReaderEventHandler createCollectionItem(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        // Builds a type 1 handler whose target is a collection item that is never a heading.
        return new ReaderEventHandler(1, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
    }

    public int p() {
        return 32;
    }

    public ReaderEventHandler(Uri uri, ClipDescription description, Uri content) {
        this.type = 3;
        // API 25 and later use InputContentInfo. Older versions fall back to the tagged holder.
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new InputContentInfo(uri, description, content);
        } else {
            this.target = new TaggedHolder(uri, description, content, 9);
        }
    }

    public boolean onPreviousPageClick(View view) {
        // The current index is read from the clicked view, while the page change is applied to the
        // target's pager.
        final int currentItem = ((ViewPager2) view).getCurrentItem();
        final ViewPager2 viewPager = ((PagerAccessibility) this.target).viewPager;
        // The pager moves back one page only when user input is enabled. True is returned either way.
        if (viewPager.isUserInputEnabled()) {
            viewPager.setCurrentItem(currentItem - 1, true);
        }
        return true;
    }

    /**
     * Absolute sources pass through unchanged; any other source is shifted by the negated offset,
     * so an offset of 500 wraps it with -500.
     */
    public TimeSource wrapWithOffset(TimeSource adapter) {
        if (adapter instanceof AbsoluteTimeSource) {
            return adapter;
        } else {
            return new OffsetTimeSource(-((OffsetProvider) this.target).getOffset(), adapter);
        }
    }
}
