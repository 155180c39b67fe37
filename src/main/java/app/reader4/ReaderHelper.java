/*
 * Gathers many unrelated roles in one class: type picks the role and target holds the object that
 * role works on, cast inside each method. The roles are a shared host-name cache reached through
 * the getInstance singleton, a Glide fetcher that renders and caches page thumbnails from a
 * ThumbnailTask, and dialog and listener callbacks for reader, editor and setup screens. The
 * others are a content-provider client wrapper, a MessageDigest delegate, a 256-row table for
 * 128-bit multiplication, client configuration setters and RecyclerView scroll and layout helpers.
 * Calling a method on an instance built for another role fails with ClassCastException.
 */
package app.reader4;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.BackupRestoreActivity;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.FirstSetupActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;
import br.com.telbetix.leitor_manga.utils.Utils;

import app.dialog.DialogListener;
import app.dialog.LicenseDialog;
import app.loader.ThumbnailTask;
import app.reader.LoadingIndicatorRunnable;
import app.reader.ReaderUiRunnable;
import app.reader5.ComicPagerFragment;
import app.source.ImageSource;
import app.ui.ViewUpdateTask;
import app.comic.editor.ApplyXmlDialog;
import app.helpers.FileUriHelper;

import app.dialogs.PageFragment;
import holders.LoadingHolder;
import loader.FileInfoLoader;
import model.Comic;

import entries.Entry;
import entries.EntryListener;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import android.content.ContentProviderClient;
import android.database.Cursor;
import android.os.RemoteException;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import android.util.LruCache;
import errors.Failures;
import client.ClientConfig;
import auth.Authenticator;
import protocol.Dialect;
import app.reader2.ComicHolder;
import editor.EditorHolder;
import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class ReaderHelper implements EntryListener, DialogListener, DataFetcher<InputStream> {
    /**
     * Lazily created singleton whose target is the host-to-address map shared by resolveHostname
     * and lookupCachedHost.
     */
    public static ReaderHelper instance;
    // Selects which of the behaviours below this instance serves
    public final int type;
    /**
     * Not final, because init swaps in a new table; each role stores its own kind of object here.
     */
    public Object target;

    public ReaderHelper(int type) {
        this.type = type;
    }

    public ReaderHelper(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    private final void doNothing() {}
    private final void skip() {}
    private final void pass() {}
    private final void idle() {}

    /**
     * Synchronized, so concurrent first calls still create only one instance, of type 0, with an
     * empty HashMap target.
     */
    public static synchronized ReaderHelper getInstance() {
        if (instance == null) {
            ReaderHelper tempInstance = new ReaderHelper(0);
            tempInstance.target = new HashMap<String, String>();
            instance = tempInstance;
        }
        return instance;
    }

    private final void rest() {}
    private final void pause() {}
    private final void hold() {}
    private final void stay() {}

    @SuppressWarnings("unchecked")
    public static String resolveHostname(String hostname) {
        // If it is already an IP address, return it instantly
        if (hostname.matches("^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$")) {
            return hostname;
        }

        // Previously resolved hosts
        HashMap<String, String> cache = (HashMap<String, String>) getInstance().target;
        // Only successful IPv4 results are ever stored, so an earlier failure never blocks a new
        // lookup.
        if (cache.containsKey(hostname)) {
            return cache.get(hostname);
        }

        try {
            // getAllByName either returns at least one address or throws. Only the first address
            // is used, and an IPv6 first address fails the check below and is not cached.
            String resolvedIp = InetAddress.getAllByName(hostname)[0].getHostAddress();

            if (resolvedIp != null && resolvedIp.matches("^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$")) {
                cache.put(hostname, resolvedIp); // Save to memory cache
                return resolvedIp;
            }
        } catch (Exception e) {
            // Any lookup failure is printed and falls through to returning the unchanged hostname.
            e.printStackTrace();
        }

        return hostname; // Fallback to original hostname
    }

    /**
     * Answers from memory only, with no DNS lookup: an IPv4 literal comes back as is, and an
     * unresolved name gives null.
     */
    @SuppressWarnings("unchecked")
    public static String lookupCachedHost(String hostname) {
        if (hostname.matches("^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$")) {
            return hostname;
        }

        HashMap<String, String> cache = (HashMap<String, String>) getInstance().target;
        return cache.get(hostname);
    }

    @Override
    public final void runLoadingIndicator() {
        // Runs LoadingIndicatorRunnable with argument 1 on the activity's UI thread;
        // postLoadingIndicator uses 0.
        ModularReaderActivity activity = (ModularReaderActivity) this.target;
        activity.runOnUiThread(new LoadingIndicatorRunnable(this, 1));
    }

    public final void onNeutral() {
        int i = this.type;
    }

    /**
     * Type 5 produces a thumbnail stream from the ThumbnailTask.
     */
    public final Object loadData(Priority priority) throws Exception {
        // Only type 5 builds a stream; every other type returns null.
        switch (this.type) {
            case 5:
                ThumbnailTask task = (ThumbnailTask) this.target;
                boolean isCacheEnabled = task.cacheEnabled;
                Context context = task.context;
                boolean isTall = task.tall;
                ImageSource currentSource = task.source;
                int index = task.index;
                File cachedFile = task.cachedFile;
                ComicBookData comicData = task.comicData;
                int loaderType = task.loaderType;
                ImageSource tempSource;
                // The `throw null` raises a NullPointerException, which the catch below prints. A
                // missing or empty cache file therefore ends at the final return null.
                if (loaderType == 3) {
                    try {
                        if (cachedFile != null && cachedFile.exists() && cachedFile.length() != 0) {
                            return new FileInputStream(cachedFile);
                        }
                        throw null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (loaderType == 1 && isCacheEnabled) {
                    // cachedFile is used outside the try here, so this branch needs it to be
                    // non-null.
                    if (cachedFile.exists() && cachedFile.length() != 0) {
                        return new FileInputStream(cachedFile);
                    }
                    try {
                        if (currentSource == null || !currentSource.isOpen) {
                            // In minimal mode only URI-style paths are opened, through a Comic
                            // record built from comicData. A plain path leaves tempSource null,
                            // and no thumbnail is made.
                            if (KuroReaderApp.isMinimalMode()) {
                                if (FileUriHelper.isUriPath(comicData.path)) {
                                    Comic comic = new Comic();
                                    comic.id = comicData.id;
                                    comic.name = comicData.FILENAME;
                                    comic.size = comicData.size;
                                    comic.path = comicData.path + "/" + comicData.FILENAME;
                                    comic.sourceType = 1;
                                    if (comicData.uriString == null) {
                                        comic.uri = FileUriHelper.toUri(comic.path);
                                    } else {
                                        comic.uri = Uri.parse(comicData.uriString);
                                    }
                                    comic.modified = comicData.modified;
                                    tempSource = FileInfoLoader.openComic(context, comic);
                                } else {
                                    tempSource = null;
                                }
                            } else if (new File(comicData.path).isFile()) {
                                tempSource = FileInfoLoader.openPath(context, comicData.path);
                            } else {
                                tempSource = FileInfoLoader.openPath(context, comicData.path + "/" + comicData.FILENAME);
                            }
                        } else {
                            tempSource = currentSource;
                        }
                        if (tempSource != null) {
                            // The second argument is 600 for tall thumbnails and 800 otherwise.
                            Bitmap bitmap = tempSource.renderPage(index, isTall ? 600 : 800);
                            if (bitmap != null) {
                                if (!new File(cachedFile.getParent()).exists()) {
                                    new File(cachedFile.getParent()).mkdirs();
                                }
                                try (FileOutputStream fos = new FileOutputStream(cachedFile)) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                                }
                                // Only a source opened here is closed; the task's own stays open.
                                if (tempSource != currentSource) {
                                    tempSource.close();
                                }
                                // The bitmap can be recycled because the returned stream reads the
                                // JPEG just written to disk.
                                bitmap.recycle();
                                return new FileInputStream(cachedFile);
                            }
                            if (tempSource != currentSource) {
                                tempSource.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached for loader types other than 1 and 3, or type 1 with caching off.
                    // With caching off, the source's page stream is returned directly. With
                    // caching on, a tall thumbnail uses Utils.getThumbnailFile(index) and any
                    // other uses cachedFile; a non-empty file is reused, otherwise
                    // generateThumbnail renders it. For loaderType 0, cache on, not tall and an
                    // empty cachedFile, the result is generateThumbnail(cachedFile, index).
                    return isCacheEnabled ? isTall ? (Utils.getThumbnailFile(index).exists() && Utils.getThumbnailFile(index).length() != 0)
                            ? new FileInputStream(Utils.getThumbnailFile(index))
                            : generateThumbnail(Utils.getThumbnailFile(index), index)
                            : (cachedFile.exists() && cachedFile.length() != 0)
                            ? new FileInputStream(cachedFile)
                            : generateThumbnail(cachedFile, index) : currentSource.openPageStream(index);
                }
                return null;
        }
        return null;
    }

    @Override
    public final void onDialogClosed() {
        // Matches onDismiss: only type 26 acts, finishing the editor activity.
        switch (this.type) {
            case 11:
                break;
            case 26:
                ((ComicEditorNewActivity) this.target).finish();
                break;
            default:
                break;
        }
    }

    public final int getCurrentPage() {
        return ((ComicPagerFragment) this.target).currentPage;
    }

    /**
     * Renders page index of the task's comic to thumbFile as JPEG and returns a stream on that
     * file. Quality is 70 for tall thumbnails and 90 otherwise. Returns null when no source can be
     * opened, nothing is rendered, or any exception occurs, including a thumbFile without a parent
     * folder.
     */
    public final FileInputStream generateThumbnail(File thumbFile, int index) {
        try {
            ThumbnailTask task = (ThumbnailTask) this.target;
            ImageSource currentSource = task.source;
            ComicBookData comicData = task.comicData;
            ImageSource tempSource;

            // Reuses the task's source only while it is open; otherwise a source is opened just
            // for this call and closed once used.
            if (task.source == null || !task.source.isOpen) {
                if (comicData != null && new File(comicData.path).isFile()) {
                    tempSource = FileInfoLoader.openPath(task.context, comicData.path);
                } else if (comicData != null) {
                    tempSource = FileInfoLoader.openPath(task.context, comicData.path + "/" + comicData.FILENAME);
                } else {
                    tempSource = null;
                }
            } else {
                tempSource = task.source;
            }

            if (tempSource != null) {
                Bitmap bitmap = tempSource.renderPage(index, task.tall ? 600 : 800);
                if (bitmap != null) {
                    if (!new File(thumbFile.getParent()).exists()) {
                        new File(thumbFile.getParent()).mkdirs();
                    }
                    try (FileOutputStream fos = new FileOutputStream(thumbFile)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, task.tall ? 70 : 90, fos);
                    }
                    // Only a source opened here is closed; the task's own stays open.
                    if (tempSource != currentSource) {
                        tempSource.close();
                    }
                    bitmap.recycle();
                    return new FileInputStream(thumbFile);
                }
                if (tempSource != currentSource) {
                    tempSource.close();
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void postLoadingIndicator() {
        // Posting through the main looper works from any thread and needs no activity in target,
        // unlike runLoadingIndicator.
        new Handler(Looper.getMainLooper()).post(new LoadingIndicatorRunnable(this, 0));
    }

    public final void noopAction() {
    }

    @Override
    public void cancel() {
        int i = this.type;
    }

    /** Type 5 for Glide: the stream of the thumbnail, or the failure. */
    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        // Wraps the synchronous loadData for Glide: a null stream becomes an IOException failure.
        // Anything thrown inside the try, including the cast, goes to onLoadFailed.
        try {
            InputStream stream = (InputStream) loadData(priority);
            if (stream == null) {
                callback.onLoadFailed(new java.io.IOException("no thumbnail"));
            } else {
                callback.onDataReady(stream);
            }
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Reports the data as coming from the device rather than from a remote or memory cache.
        return DataSource.LOCAL;
    }

    public final void onSelection(HashSet hashSet) {
    }

    public final void dismiss() {
        ((ApplyXmlDialog) this.target).dismiss();
    }

    /**
     * Builds a per-thumbnail key for type 5. It is "<path>/<FILENAME>@<index>" for loaderType 0,
     * the source name plus "@<index>" for 1, and "null@<index>" for types above 2. Type 2 throws a
     * NullPointerException through `throw null`. Path "/sdcard/c", FILENAME "a.cbz" and index 3
     * give "/sdcard/c/a.cbz@3". Type 9 yields an empty string; other types yield null.
     */
    public final String getId() {
        String id;
        switch (this.type) {
            case 5:
                ThumbnailTask task = (ThumbnailTask) this.target;
                int loaderType = task.loaderType;
                ComicBookData comicData = task.comicData;
                ImageSource tempSource = task.source;
                int index = task.index;
                int ordinal = loaderType;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("null@");
                            sb.append(index);
                            id = sb.toString();
                        } else {
                            throw null;
                        }
                    } else {
                        id = tempSource.name + "@" + index;
                    }
                } else {
                    id = comicData.path + "/" + comicData.FILENAME + "@" + index;
                }
                return id;
            case 9:
                return "";
        }
        return null;
    }

    @Override
    public final void onStatus(int index) {
        ModularReaderActivity activity = (ModularReaderActivity) this.target;
        activity.runOnUiThread(new ReaderUiRunnable(activity, index, 1));
    }

    @Override
    public final void onMessage(String message) {
        ((ModularReaderActivity) this.target).runOnUiThread(new ViewUpdateTask(this, 5, message));
    }

    @Override
    public final void onDismiss() {
        switch (this.type) {
            case 11:
                break;
            case 26:
                ((ComicEditorNewActivity) this.target).finish();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onError(int errorCode) {
        ModularReaderActivity activity = (ModularReaderActivity) this.target;
        activity.runOnUiThread(new ReaderUiRunnable(activity, errorCode, 0));
    }

    @Override
    public void onDialogConfirmed() {
        // Type 11 backs out of the pager's activity. Type 26 opens a VIEW intent on a web URL
        // built from the editor's package name, then finishes the editor. Every other type expects
        // a FirstSetupActivity and starts BackupRestoreActivity with the RESTORE_FROM_ALT
        // category.
        switch (this.type) {
            case 11:
                ((ComicPagerFragment) this.target).activity.onBackPressed();
                return;
            case 26:
                Intent intent = new Intent("android.intent.action.VIEW");
                ComicEditorNewActivity editor = (ComicEditorNewActivity) this.target;
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + editor.getPackageName()));
                editor.startActivity(intent);
                editor.finish();
                return;
            default:
                Context context = (FirstSetupActivity) this.target;
                Intent restoreIntent = new Intent(context, BackupRestoreActivity.class);
                restoreIntent.addCategory("RESTORE_FROM_ALT");
                context.startActivity(restoreIntent);
                return;
        }
    }

    @Override
    public final void onEntryChanged(Entry entry) {
        // Shows the cache-outdated dialog with a file icon; the LoadingHolder built with argument
        // 4 and the changed entry is handed to the dialog's configure call.
        LicenseDialog cacheOutdatedDialog = LicenseDialog.newInstance();
        cacheOutdatedDialog.iconRes = R.drawable.ic_file_outline;
        cacheOutdatedDialog.configure(R.string.cache_outdated, R.string.cache_outdated_message, true, true, new LoadingHolder(this, 4, entry));
        cacheOutdatedDialog.show(((ModularReaderActivity) this.target).getSupportFragmentManager(), "entryChangedDialog");
    }

    public final void onPageSelected(int position) {
        PageFragment pageFragment = (PageFragment) this.target;
        pageFragment.refresh();
        // Positions are zero-based, so position 0 shows "1" in the page field.
        pageFragment.pageInput.getEditText().setText(String.valueOf(position + 1));
    }


    /**
     * Type 23 wrapper. acquireUnstableContentProviderClient gives null when no provider matches
     * the uri, which close and query both allow for.
     */
    public ReaderHelper(android.content.Context context, android.net.Uri uri) {
        this.type = 23;
        this.target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public final byte[] digest() {
        // Finishes the hash and, as MessageDigest does, resets it for the next input.
        return ((MessageDigest) this.target).digest();
    }

    public void close() {
        ContentProviderClient client = (ContentProviderClient) this.target;
        if (client != null) {
            client.release();
        }
    }

    public final boolean isAtBottom() {
        // target is a ComicHolder whose first field holds the RecyclerView; direction 1 checks
        // whether it can still scroll down.
        RecyclerView recyclerView = (RecyclerView) ((ComicHolder) this.target).first;
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Queries with the fixed selection "query = ?" filled from selectionArgs. Returns null when
     * there is no client, or when the provider call throws RemoteException, which is logged as a
     * warning.
     */
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient client = (ContentProviderClient) this.target;
        Cursor cursor = null;
        if (client == null) {
            return null;
        }
        try {
            cursor = client.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return cursor;
        }
        return cursor;
    }

    public final boolean isAtTop() {
        RecyclerView recyclerView = (RecyclerView) ((ComicHolder) this.target).first;
        // Direction -1 checks whether the list can still scroll up.
        return !recyclerView.canScrollVertically(-1);
    }

    public int getDigestLength() {
        return ((MessageDigest) this.target).getDigestLength();
    }

    public void reset() {
        ((MessageDigest) this.target).reset();
    }

    public final void update(byte b) {
        ((MessageDigest) this.target).update(b);
    }

    public final void update(byte[] bArr) {
        ((MessageDigest) this.target).update(bArr);
    }

    public final void update(byte[] bArr, int offset, int length) {
        ((MessageDigest) this.target).update(bArr, offset, length);
    }

    // Multiplies x in place by H using the table built in init, one byte at a time
    public final void multiplyH(long[] x) {
        // Horner-style multiply: the accumulator starts from the table row for byte 15, the top
        // byte of x[1], and bytes are taken from high to low.
        long[] z = new long[2];
        long[] entry = ((long[][]) this.target)[(int) (x[1] >>> 56) & 0xff];
        z[0] = entry[0];
        z[1] = entry[1];
        // Each step shifts the accumulator left by one byte across both words, then XORs in the
        // row for the next byte. Byte i sits in x[i >>> 3] at bit offset (i & 7) * 8, so i = 9
        // reads bits 8 to 15 of x[1].
        for (int i = 14; i >= 0; i--) {
            long low = z[0];
            long high = z[1];
            long carry = high >>> 56;
            // The byte shifted out of z[1] is folded back into z[0] through copies shifted by 0,
            // 1, 2 and 7 bits, matching the 0x87 step in init's doubling.
            long shiftedLow = z[0] = carry << 7 ^ (low << 8 ^ carry ^ carry << 1 ^ carry << 2);
            long shiftedHigh = z[1] = low >>> 56 | high << 8;
            long[] next = ((long[][]) this.target)[(int) (x[i >>> 3] >>> ((i & 7) << 3)) & 0xff];
            z[0] = next[0] ^ shiftedLow;
            z[1] = shiftedHigh ^ next[1];
        }
        x[0] = z[0];
        x[1] = z[1];
    }

    // Builds the 256-entry multiplication table for H; skipped when H is unchanged
    public final void init(long[] h) {
        long[][] table = (long[][]) this.target;
        // Rows start at 2 because row 0 stays all zero and row 1 holds h itself.
        int i = 2;
        if (table == null) {
            this.target = new long[256][2];
        } else {
            long[] current = table[1];
            // An unchanged h leaves the existing table in place, so repeated init calls with the
            // same value cost nothing.
            if ((h[0] ^ current[0] | h[1] ^ current[1]) == 0L) {
                return;
            }
        }
        long[] first = ((long[][]) this.target)[1];
        first[0] = h[0];
        first[1] = h[1];
        // Row i is row i/2 doubled, and row i+1 is that XOR h, so row k holds k times h. Row 2 is
        // h doubled, row 3 is row 2 XOR h, and row 4 is row 2 doubled.
        for (; i < 256; i += 2) {
            long[][] rows = (long[][]) this.target;
            long[] half = rows[i >> 1];
            long[] even = rows[i];
            long low = half[0];
            long high = half[1];
            // Doubling shifts the 128-bit value left by one; high >> 63 is all ones only when the
            // top bit was set, so 0x87 is XORed into the low word just in that case.
            long doubledLow = even[0] = high >> 63 & 0x87L ^ low << 1;
            long doubledHigh = even[1] = low >>> 63 | high << 1;
            long[] base = rows[1];
            long[] odd = rows[i + 1];
            odd[0] = base[0] ^ doubledLow;
            odd[1] = doubledHigh ^ base[1];
        }
    }

    public void setAuthenticators(List list) {
        ClientConfig configData = (ClientConfig) this.target;
        if (list == null) {
            throw new IllegalArgumentException("Authenticators may not be null");
        }
        // The list is cleared before validation, so a null element mid-list leaves only the
        // elements before it stored.
        configData.authenticators.clear();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Authenticator authenticator = (Authenticator) iterator.next();
            if (authenticator == null) {
                throw new IllegalArgumentException("Authenticator may not be null");
            }
            configData.authenticators.add(authenticator);
        }
    }

    public void setDialects(Dialect... dialects) {
        // Arrays.asList wraps the varargs array without copying; a null element is rejected after
        // the earlier ones have already replaced the old dialects.
        List list = Arrays.asList(dialects);
        ClientConfig configData = (ClientConfig) this.target;
        if (list == null) {
            throw new IllegalArgumentException("Dialects may not be null");
        }
        configData.dialects.clear();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Dialect dialect = (Dialect) it.next();
            if (dialect == null) {
                throw new IllegalArgumentException("Dialect may not be null");
            }
            configData.dialects.add(dialect);
        }
    }

    public void setSocketTimeout(long timeout, TimeUnit timeUnit) {
        if (timeout < 0) {
            throw new IllegalArgumentException("Socket timeout should be either 0 (no timeout) or a positive value");
        }

        // TimeUnit conversion truncates, so 30 SECONDS becomes 30000 while 500 MICROSECONDS
        // becomes 0.
        long timeoutMillis = timeUnit.toMillis(timeout);
        // Values above Integer.MAX_VALUE are rejected so the int cast below cannot wrap.
        if (timeoutMillis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Socket timeout should be less than 2147483647ms");
        }

        ClientConfig configData = (ClientConfig) this.target;
        configData.socketTimeout = (int) timeoutMillis;
    }

    public final boolean startFling(float deltaY) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        int dx;
        int dy;
        // deltaY is used as the velocity on whichever axis the layout manager scrolls, vertical
        // first. A layout manager must be set, and the int cast truncates, so 0.9f becomes 0 and
        // returns false without stopping any scroll.
        if (recyclerView.getLayoutManager().canScrollVertically()) {
            dy = (int) deltaY;
            dx = 0;
        } else if (recyclerView.getLayoutManager().canScrollHorizontally()) {
            dx = (int) deltaY;
            dy = 0;
        } else {
            dx = 0;
            dy = 0;
        }
        if (dx == 0 && dy == 0) {
            return false;
        }
        // Stopping the current scroll first starts the fling from rest; fling returns false when
        // RecyclerView declines the velocity.
        recyclerView.stopScroll();
        return recyclerView.fling(dx, dy);
    }

    public final void stopFling() {
        ((RecyclerView) this.target).stopScroll();
    }

    public ReaderHelper() {
        this.type = 17;
        // Type 17 holds an LruCache; with the default entry size of 1, it keeps at most 500
        // entries.
        this.target = new LruCache(500);
    }

    /**
     * Returns normally for an empty list. Otherwise it throws what Failures.unexpected builds from
     * an iterator still positioned at the first element.
     */
    public static void requireEmpty(List list) {
        Iterator iterator = list.iterator();
        if (iterator.hasNext()) {
            throw Failures.unexpected(iterator);
        }
    }

    public final int getChildEnd(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Outer right edge of the child: decorated right plus right margin, so 200 and a margin of
        // 8 give 208.
        return ((RecyclerView.LayoutManager) this.target).getDecoratedRight(view) + params.rightMargin;
    }

    public final int getParentEnd() {
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) this.target;
        // Inner right edge of the parent: width minus right padding, so 1080 and a padding of 16
        // give 1064.
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
    }

    public final int getChildStart(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Outer left edge of the child: decorated left minus left margin, so 40 and a margin of 8
        // give 32.
        return ((RecyclerView.LayoutManager) this.target).getDecoratedLeft(view) - params.leftMargin;
    }

    public final View getChildAt(int index) {
        return ((RecyclerView.LayoutManager) this.target).getChildAt(index);
    }

    public final int getParentStart() {
        return ((RecyclerView.LayoutManager) this.target).getPaddingLeft();
    }
}
