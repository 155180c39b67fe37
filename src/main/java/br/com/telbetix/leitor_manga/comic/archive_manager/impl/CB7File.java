/*
 * Reads comic archives through native code: open turns a file path or content URI into a native
 * handle, and later calls pass that handle to native methods that list entries, copy one entry's
 * bytes, decode a page into a scaled Bitmap or extract the whole archive. A handle of 0 means
 * nothing is open, and the entry list stays cached until close empties it. getEntryBytes returns
 * null for solid archives. close, also run from finalize, releases the handle and any
 * content-resolver descriptor.
 */
package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveUnpackCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Comic;

import app.reader3.ReaderEventHandler;

import archive.ArchiveFile;
import archive.SevenZipException;

public class CB7File extends ArchiveFile {

    /**
     * Set only on the content-resolver path of open(Comic), left open while the native side reads
     * through its procfs path, and closed in close.
     */
    public ParcelFileDescriptor fileDescriptor;

    public static String getVersion() {
        return ArchiveFile.libraryLoaded ? get7zVersion() : "null";
    }

    /**
     * Native handle from openNativeFile; 0 means no archive is open. open sets it and close sets
     * it back to 0.
     */
    private long nativeInstance = 0;
    private boolean isProtected = false;
    /**
     * Queried at open; when true, isRandomAccess reports false and getEntryBytes returns null.
     */
    private boolean isSolid = false;

    // The native side reports open errors as an IOException whose message is the error code.
    private native long openNativeFile(String filename) throws IOException;

    private native void closeNativeFile(long instance);

    private native CB7Entry[] getNativeEntries(long instance);

    /**
     * Synchronized on this object, like unpackAndAllocateNative and close, so reads on one handle
     * run one at a time and close waits for them.
     */
    private synchronized native byte[] getNativeEntry(long instance, String name);

    /**
     * Returns a native pointer to the unpacked entry, or 0 when unpacking fails; the pointer goes
     * only to resizeAndCropFromMemory.
     */
    private synchronized native long unpackAndAllocateNative(long instance, String name);

    private native boolean unpackWithCallback(long instance, String outputDir, ArchiveUnpackCallback callback);

    private native Bitmap resizeAndCropFromMemory(long bitmapPtr, long dataSize, int desiredWidth, int desiredHeight, boolean allowSmaller, int options);

    private static native String get7zVersion();

    private native boolean isProtectedFile(long instance);

    private native boolean isSolidFile(long instance);

    @Override
    public final void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    @Override
    public final boolean isRandomAccess() {
        return !isSolid;
    }

    @Override
    public final boolean isSolid() {
        return isSolid;
    }

    @Override
    public final List getEntries() {
        // The native listing runs only while the cached list is empty, so it happens once per open
        // archive; a null result or an exception leaves the empty list.
        if (nativeInstance != 0 && ArchiveFile.libraryLoaded && entries.isEmpty()) {
            try {
                var nativeEntries = getNativeEntries(nativeInstance);
                if (nativeEntries != null) {
                    entries = Arrays.asList(nativeEntries);
                }
            } catch (Exception ignore) {}
        }

        return entries;
    }

    @Override
    public final byte[] getEntryBytes(ArchiveEntry entry) throws IOException {
        if (nativeInstance == 0 || !ArchiveFile.libraryLoaded) return null;

        // Solid archives cannot be read entry by entry
        if (isSolid) {
            return null;
        }

        try {
            return getNativeEntry(nativeInstance, entry.getName());
        } catch (OutOfMemoryError error) {
            throw new IOException("OUT_OF_MEMORY");
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public final boolean unpack(String destinationFolder, ReaderEventHandler eventHandler) {
        if (nativeInstance == 0) return false;

        try {
            // The ReaderEventHandler is passed where the native method expects an
            // ArchiveUnpackCallback; any exception counts as a failed unpack.
            return unpackWithCallback(nativeInstance, destinationFolder, eventHandler);
        } catch (Exception ignore) {
            return false;
        }
    }

    @Override
    public final Bitmap loadBitmap(ArchiveEntry entry, int width, int height, int quality) {
        try {
            long bitmapTextureHandle = unpackAndAllocateNative(nativeInstance, entry.getName());
            if (bitmapTextureHandle != 0) {
                // entry.size tells the native decoder how many bytes sit behind the pointer;
                // allowSmaller is always true and quality goes through as the options value.
                return resizeAndCropFromMemory(bitmapTextureHandle, entry.size, width, height, true, quality);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final boolean open(Comic comic) throws IOException {
        // Below Android 11 (API 30), a comic with sourceType 0 opens by its file path; every other
        // comic goes through its content URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && comic.sourceType == 0) return open(comic.path);
        fileDescriptor = KuroReaderApp.getInstance().getApplicationContext().getContentResolver().openFileDescriptor(comic.uri, "r");
        if (fileDescriptor == null) throw new IOException("NO_FILE");
        // The native library opens the descriptor through its procfs path
        return open("/proc/self/fd/" + fileDescriptor.getFd());
    }

    @Override
    public final boolean open(String filename) throws IOException {
        if (filename == null) throw new IOException("NO_FILE");
        if (!ArchiveFile.libraryLoaded) throw new IOException("LIBRARY_ERROR");

        try {
            long instance = openNativeFile(filename);
            if (instance != 0) {
                nativeInstance = instance;
                isSolid = isSolidFile(instance);
                isProtected = isProtectedFile(nativeInstance);
            }
            return true;
        } catch (IOException e) {
            String message = e.getMessage();
            // The message is the numeric code, for example "-106", rethrown as a
            // SevenZipException; an IOException with no message falls through to return false.
            if (message != null) {
                throw new SevenZipException(Integer.parseInt(message));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }

        return false;
    }

    @Override
    public final void cancel() {

    }

    @Override
    public final synchronized void close() {
        try {
            if (nativeInstance != 0) {
                closeNativeFile(nativeInstance);
                // Zeroing the handle makes a later close, such as the one from finalize, skip the
                // native call.
                nativeInstance = 0;
            }
        } catch (Exception ignore) {}

        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (Exception ignore) {}
        }

        // Emptied, not nulled: a reopened archive lists its entries again.
        entries = new ArrayList();
    }
}
