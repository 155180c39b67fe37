/*
 * Gives the reader access to an archive read by native code: open turns a path or content URI into
 * a native handle, and later calls hand that handle to native methods that list entries, copy an
 * entry's bytes, decode a scaled page Bitmap, extract everything, or stop an extraction in
 * progress. The handle is volatile and 0 when nothing is open, and entries stay cached until close
 * empties the list. Open errors arrive as numeric codes and leave as RarException, and encryption
 * is reported only while a preference allows it.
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
import archive.RarException;

public class CBRFile extends ArchiveFile {

    public ParcelFileDescriptor fileDescriptor;

    public static String getVersion() {
        return ArchiveFile.libraryLoaded ? getRarVersion() : "null";
    }

    /**
     * Volatile, so a thread calling cancel or close sees the handle most recently written by
     * another thread.
     */
    private volatile long nativeInstance;
    private boolean isSolid;
    private boolean isProtected;

    public CBRFile() {
        super();
        nativeInstance = 0;
        isSolid = false;
        isProtected = false;
    }

    // The native side reports open errors as an IOException whose message is the error code.
    private native long openNativeFile(String filename) throws IOException;

    private native void closeNativeFile(long instance);

    private native CBREntry[] getNativeEntries(long instance);

    /**
     * Synchronized on this object, like unpackAndAllocateNative and getEntryBytes, so entry reads
     * on one handle run one at a time.
     */
    private synchronized native byte[] getNativeEntry(long instance, String name);

    private synchronized native long unpackAndAllocateNative(long instance, String name);

    private native boolean unpackWithCallback(long instance, String outputDir, ArchiveUnpackCallback callback);

    /**
     * Asks native code to stop an extraction running on the handle; cancel is the only caller.
     */
    private native void cancelExtractionNative(long nativeInstance);

    private native Bitmap resizeAndCropFromMemory(long bitmapPtr, long dataSize, int desiredWidth, int desiredHeight, boolean allowSmaller, int options);

    private static native String getRarVersion();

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
        // Also false when the library is not loaded, while isRandomAccess reads the flag alone.
        return ArchiveFile.libraryLoaded && isSolid;
    }

    @Override
    public final boolean isEncrypted() {
        // Reports the protected flag while the "encrypted_rar_detection" preference is on (its
        // default). With it off, this always returns false.
        return KuroReaderApp.getInstance().preferences.getBoolean("encrypted_rar_detection", true) && isProtected;
    }

    @Override
    public final List getEntries() {
        // Lists entries once per open archive: the native call runs only while the cached list is
        // empty, and a null result or an exception leaves it empty.
        if (nativeInstance != 0 && ArchiveFile.libraryLoaded && entries.isEmpty()) {
            try {
                CBREntry[] nativeEntries = getNativeEntries(nativeInstance);
                if (nativeEntries != null) {
                    entries = Arrays.asList(nativeEntries);
                }
            } catch (Exception ignore) {}
        }

        return entries;
    }

    @Override
    public final synchronized byte[] getEntryBytes(ArchiveEntry entry) throws IOException {
        if (nativeInstance == 0 || !ArchiveFile.libraryLoaded) return null;
        try {
            return getNativeEntry(nativeInstance, entry.getName());
        } catch (OutOfMemoryError error) {
            // OutOfMemoryError is not an Exception, so it gets its own clause and the code
            // OUT_OF_MEMORY.
            throw new IOException("OUT_OF_MEMORY");
        } catch (Exception e) {
            // Every other failure becomes the fixed code UNEXPECTED_ERROR, without the original
            // exception as cause.
            throw new IOException("UNEXPECTED_ERROR");
        }
    }

    @Override
    public final boolean unpack(String destinationFolder, ReaderEventHandler eventHandler) {
        if (nativeInstance == 0) return false;

        try {
            // The ReaderEventHandler is passed where the native method expects an
            // ArchiveUnpackCallback; an exception counts as a failed unpack.
            return unpackWithCallback(nativeInstance, destinationFolder, eventHandler);
        } catch (Exception ignore) {
            return false;
        }
    }

    @Override
    public final Bitmap loadBitmap(ArchiveEntry entry, int width, int height, int quality) {
        if (nativeInstance != 0) {
            try {
                long bitmapTextureHandle = unpackAndAllocateNative(nativeInstance, entry.getName());
                if (bitmapTextureHandle != 0) {
                    // entry.size gives the byte count behind the native pointer; allowSmaller is
                    // always true and quality is passed as the options value. Failures are logged
                    // and yield null.
                    return resizeAndCropFromMemory(bitmapTextureHandle, entry.size, width, height, true, quality);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public final boolean open(Comic comic) throws IOException {
        // Below Android 11 (API 30), a comic with sourceType 0 opens by its file path; other
        // comics open through their content URI.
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
                isSolid = isSolidFile(nativeInstance);
                isProtected = isProtectedFile(nativeInstance);
            }

            return true;
        } catch (IOException e) {
            String message = e.getMessage();
            // The message carries the numeric code, for example "-106", rethrown as a
            // RarException; an IOException without a message falls through to return false.
            if (message != null) {
                throw new RarException(Integer.parseInt(message));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }

        return false;
    }

    @Override
    public final void cancel() {
        // Does nothing once close has set the handle back to 0.
        if (nativeInstance != 0) {
            cancelExtractionNative(nativeInstance);
        }
    }

    @Override
    public final void close() {
        try {
            if (nativeInstance != 0) {
                closeNativeFile(nativeInstance);
                // Zeroing the handle lets a later close, such as the one from finalize, skip the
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
