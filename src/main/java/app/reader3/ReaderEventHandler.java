package app.reader3;

import accessibility.AccessibilityCommand;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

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
import br.com.telbetix.leitor_manga.views.viewpager2.widget.ViewPager2;

import callbacks.ReaderCallback;

import comics.Comic;
import comics.ComicStorage;

import content.ContentInfoApi25;

import curve.Field25519;

import export.ExportException;

import gestures.Gesture;

import holders.TaggedHolder;

import images.ImageSource;
import images.LoadListener;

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

import keys.PrivateKey25519;
import keys.PublicKey25519;

import listeners.ItemActionListener;
import listeners.ItemEventListener;

import metadata.MetadataSource;

import org.bouncycastle.crypto.g;
import org.bouncycastle.crypto.i0_2;
import org.bouncycastle.crypto.o_2;
import org.bouncycastle.util.Arrays;

import pager.PagerAccessibility;

import paths.PathConverter;

import plugins.PluginRegistry;

import selection.FileSelectionListener;
import selection.SelectedFile;

import timeline.AbsoluteTimeSource;
import timeline.OffsetProvider;
import timeline.OffsetTimeSource;
import timeline.TimeSource;

/**
 * One handler backs many callbacks. type selects behaviour where it is switched on, and each
 * callback casts target to the type it expects, so it only works for handlers built with that
 * target.
 */
public final class ReaderEventHandler implements FileSelectionListener, ItemEventListener, ReaderCallback, ItemActionListener, AccessibilityCommand, i0_2, ArchiveUnpackCallback, ViewCallback {
    public final int type;
    public Object target;

    public ReaderEventHandler(int type, Object obj) {
        this.type = type;
        this.target = obj;
    }

    public ReaderEventHandler(int type) {
        this.type = type;
        // Type 14 keeps a null target. Every other type starts with an empty list.
        switch (type) {
            case 14:
                break;
            default:
                this.target = new ArrayList();
        }
    }

    public ReaderEventHandler(Uri uri, ClipDescription description, Uri content) {
        this.type = 3;
        // API 25 and later use ContentInfoApi25. Older versions fall back to the tagged holder.
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new ContentInfoApi25(uri, description, content);
        } else {
            this.target = new TaggedHolder(uri, description, content, 9);
        }
    }
    public static ReaderEventHandler createCollectionItem(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        // The item is built as type 1 and is never marked as a heading.
        return new ReaderEventHandler(1, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
    }

    @Override
    public void onReset() {
    }

    public TimeSource wrapWithOffset(TimeSource adapter) {
        // Absolute sources pass through unchanged. Others are shifted by the negated offset, so
        // target must be an OffsetProvider.
        if (adapter instanceof AbsoluteTimeSource) {
            return adapter;
        } else {
            return new OffsetTimeSource(-((OffsetProvider) this.target).getOffset(), adapter);
        }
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

    @Override
    public boolean onPreviousPageClick(View view) {
        final int currentItem = ((ViewPager2) view).getCurrentItem();
        final ViewPager2 viewPager = (ViewPager2) ((PagerAccessibility) this.target).viewPager;
        // The pager moves back one page only when viewPager.S is set. True is returned either way.
        if (viewPager.S) {
            viewPager.d(currentItem - 1, true);
        }
        return true;
    }

    public void applyReaderAction(Gesture action) {
        final ComicPagerFragment comicPagerFragment = (ComicPagerFragment) this.target;
        final int touchMode = comicPagerFragment.touchMode;
        // Only touch mode 4 maps gestures to actions. Other modes ignore them.
        if (touchMode != 4) {
            return;
        }
        comicPagerFragment.runAction(comicPagerFragment.gestureMapper.getAction(action, touchMode));
    }

    public void updateVisibleItems(int position) {
        // Only controllers whose button currently has a parent get onDetached. The start list is
        // handled before the end list.
        for (Object item : (ArrayList) ((PluginRegistry) target).startControllers) {
            ActionButtonController controller = (ActionButtonController) item;
            if (controller.button != null) {
                if(controller.button.getParent() != null)
                    controller.onDetached();
            }
        }

        for (Object item : (ArrayList) ((PluginRegistry) target).endControllers) {
            ActionButtonController controller = (ActionButtonController) item;
            if (controller.button != null) {
                if(controller.button.getParent() != null)
                    controller.onDetached();
            }
        }
    }

    @Override
    public void hideControls() {
        // Type 6 expects a ReaderOptionsDialog. Every other type casts target to
        // PageOptionsDialog.
        switch (this.type) {
            case 6:
                ReaderOptionsDialog optionsDialog = (ReaderOptionsDialog) target;
                optionsDialog.a0(false, false);
                break;
            default:
                PageOptionsDialog pageDialog = (PageOptionsDialog) target;
                pageDialog.a0(false, false);
                break;
        }

    }

    public void setVisibleItemsIndex(int page) {
        // Only buttons that currently have a parent are told of the page change. Start controllers
        // come before end controllers.
        for (Object item : (ArrayList) ((PluginRegistry) target).startControllers) {
            ActionButtonController controller = (ActionButtonController) item;
            if (controller.button != null) {
                if(controller.button.getParent() != null)
                    controller.onPageChanged(page);
            }
        }

        for (Object item : (ArrayList) ((PluginRegistry) target).endControllers) {
            ActionButtonController controller = (ActionButtonController) item;
            if (controller.button != null) {
                if(controller.button.getParent() != null)
                    controller.onPageChanged(page);
            }
        }

    }


    @Override
    public void i(g parameters, byte[] output, int offset) {
        PrivateKey25519 privateKey = (PrivateKey25519) this.target;
        PublicKey25519 publicKey = (PublicKey25519) parameters;
        byte[] u = new byte[32];
        System.arraycopy(publicKey.keyBytes, 0, u, 0, 32);
        byte[] k = privateKey.keyBytes;
        // private scalar as 8 little-endian words, then clamped
        int[] scalar = new int[8];
        for (int word = 0; word < 8; word++) {
            int index = word * 4;
            int low = k[index] & 0xff | (k[index + 1] & 0xff) << 8;
            // The final byte needs no mask because the shift drops its sign bits. Bytes 01 02 03
            // 04 give 0x04030201.
            scalar[word] = (k[index + 2] & 0xff) << 16 | low | k[index + 3] << 24;
        }
        // Clamping clears the low 3 bits, clears bit 255 and sets bit 254, as X25519 requires.
        scalar[0] &= ~7;
        scalar[7] &= 0x7fffffff;
        scalar[7] |= 0x40000000;
        int[] x1 = new int[10];
        // The 32-byte u is read as two 16-byte halves into limbs 0-4 and 5-9.
        Field25519.decode(0, 0, u, x1);
        Field25519.decode(16, 5, u, x1);
        // Drops the top bit of u, which X25519 ignores.
        x1[9] &= 0xffffff;
        int[] x2 = new int[10];
        Field25519.copy(0, 0, x1, x2);
        int[] z2 = new int[10];
        z2[0] = 1;
        int[] x3 = new int[10];
        x3[0] = 1;
        int[] z3 = new int[10];
        int[] t1 = new int[10];
        int[] t2 = new int[10];
        // Bit 254 is the highest bit set after clamping. The loop stops once bit falls below 3,
        // since bits 0-2 are always zero.
        int bit = 254;
        int swap = 1;
        // Montgomery ladder over the scalar bits
        while (true) {
            Field25519.addSubtract(x3, z3, t1, x3);
            Field25519.addSubtract(x2, z2, z3, x2);
            Field25519.multiply(t1, x2, t1);
            Field25519.multiply(x3, z3, x3);
            Field25519.square(z3, z3);
            Field25519.square(x2, x2);
            Field25519.subtract(z3, x2, t2);
            Field25519.multiplyByConstant(t2, z2);
            Field25519.add(z2, x2, z2);
            Field25519.multiply(z2, t2, z2);
            Field25519.multiply(x2, z3, x2);
            Field25519.addSubtract(t1, x3, x3, z3);
            Field25519.square(x3, x3);
            Field25519.square(z3, z3);
            Field25519.multiply(z3, x1, z3);
            bit--;
            // bit >>> 5 picks the word and bit & 31 the position. Bit 40 reads word 1, bit 8.
            int bitValue = scalar[bit >>> 5] >>> (bit & 0x1f) & 1;
            // Swapping on a change of bit, rather than on the bit itself, keeps the operation
            // sequence the same for every key.
            int doSwap = swap ^ bitValue;
            Field25519.conditionalSwap(doSwap, x2, x3);
            Field25519.conditionalSwap(doSwap, z2, z3);
            if (bit < 3) {
                // Three doublings multiply by 8, covering the three cleared low bits.
                for (int step = 0; step < 3; step++) {
                    int[] ta = new int[10];
                    int[] tb = new int[10];
                    Field25519.addSubtract(x2, z2, ta, tb);
                    Field25519.square(ta, ta);
                    Field25519.square(tb, tb);
                    Field25519.multiply(ta, tb, x2);
                    Field25519.subtract(ta, tb, ta);
                    Field25519.multiplyByConstant(ta, z2);
                    Field25519.add(z2, tb, z2);
                    Field25519.multiply(z2, ta, z2);
                }
                // Dividing X by Z gives the affine x coordinate that is encoded.
                Field25519.invert(z2, z2);
                Field25519.multiply(x2, z2, x2);
                Field25519.normalize(x2);
                Field25519.encode(0, offset, output, x2);
                Field25519.encode(5, offset + 16, output, x2);
                // An all-zero result, produced by low-order public points, throws instead of being
                // returned.
                if (Arrays.areAllZeroes(output, offset, 32)) {
                    throw new IllegalStateException("X25519 agreement failed");
                }
                return;
            }
            swap = bitValue;
        }
    }


    @Override
    public void init(g parameters) {
        this.target = (PrivateKey25519) parameters;
        ((org.bouncycastle.crypto.l_2) o_2.e.get()).getClass();
    }

    /**
     * Each selected page of the ComicInfoFragment becomes one zip entry named by getPageName. An
     * empty selection writes an archive with only the comment.
     */
    public void writeZipArchive(OutputStream stream) throws IOException, ExportException {
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(stream));
        zos.setComment("Generated with KuroReader Pro for android");
        byte[] data = new byte[1024];
        int count;

        ComicInfoFragment comicInfoFragment = (ComicInfoFragment) this.target;
        HashSet hashSet = comicInfoFragment.selectedPages;
        // Entry order follows HashSet iteration, not page order.
        Integer[] pagesId = (Integer[]) hashSet.toArray(new Integer[hashSet.size()]);

        for (int i = 0; i < comicInfoFragment.selectedPages.size(); i++) {
            String entry = comicInfoFragment.pageSource.getPageName(pagesId[i]);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(comicInfoFragment.pageSource.openPage(pagesId[i]), 1024);
            // ZipOutputStream throws on a duplicate entry name, so page names must be unique
            // within the selection.
            ZipEntry zipEntry = new ZipEntry(entry);
            zos.putNextEntry(zipEntry);
            while((count = bufferedInputStream.read(data, 0, 1024)) != -1) {
                zos.write(data, 0, count);
            }
            bufferedInputStream.close();
        }

        zos.close();
        stream.close();
    }


    @Override
    public void openSelectedFile(SelectedFile file) {
        FileManagerFlexFragment fragment = (FileManagerFlexFragment)this.target;
        try {
            // Any failure is only printed, and no comic is opened.
            fragment.openComic(Comic.fromPath(PathConverter.convert(((ComicStorage)fragment.storageHolder.storage).getRoot().path), ((ComicStorage)fragment.storageHolder.storage).location, file.name), null);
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
        if (comicPagerFragment.touchMode != 4) {
            return;
        }
        // A tap first enters fullscreen when one_touch_fullscreen is on (default true). It maps to
        // an action only when already fullscreen or the preference is off.
        if (!comicPagerFragment.fullscreen && comicPagerFragment.preferences.getBoolean("one_touch_fullscreen", true)) {
            comicPagerFragment.toggleFullscreen();
            return;
        }
        comicPagerFragment.runAction(comicPagerFragment.gestureMapper.getTapAction(event, comicPagerFragment.touchMode));
    }

    @Override
    public void onItemLongClick(View view, int position, int id) {
        ((ActionButtonListener)this.target).onLongClick(view);
    }

    @Override
    public void onDismiss() {
        ((ComicPagerFragment)((ReaderController)this.target).fragment).activity.onBackPressed();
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
        // Reports the total entry count together with the current progress.
        BackgroundTask backgroundTask = (BackgroundTask)this.target;
        ((LoadListener)backgroundTask.listener).onProgress(((ImageSource)backgroundTask.source).entries.size(), progress);
    }

    @Override
    public void onSucceed() {
        // loaded is set before onLoaded, so the listener sees the source as loaded.
        BackgroundTask backgroundTask = (BackgroundTask)this.target;
        ((ImageSource)backgroundTask.source).loaded = true;
        ((LoadListener)backgroundTask.listener).onLoaded();
    }

    @Override
    public void onUnpackToByte(String filename, byte[] data) {
        // Each entry is saved in outputDir under Utils.MD5 of its name, so equal names land in the
        // same file.
        File file = new File(((File)((BackgroundTask)this.target).outputDir).getAbsolutePath() + "/" + Utils.MD5(filename));
        // A FileNotFoundException leaves nothing behind. Any other failure deletes the partly
        // written file.
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            fileOutputStream.close();
        } catch (FileNotFoundException ignored) {
        } catch (Exception e) {
            file.delete();
        }
    }

    @Override
    public int p() {
        // Agreement length in bytes, matching the 32 bytes written by i.
        return 32;
    }

    @Override
    public void onClear() {
    }
}
