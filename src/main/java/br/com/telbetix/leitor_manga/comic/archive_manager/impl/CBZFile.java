/*
 * Serves comic pages from an archive read by native code, addressing entries by their raw name
 * bytes instead of decoded strings. open turns a path or content URI into a native handle, and
 * later calls pass it to native methods that list entries, copy an entry's bytes or decode a
 * scaled page Bitmap. Error code -106 during open marks the archive as protected, which
 * isEncrypted then reports; other codes leave as ArchiveException. Full extraction always returns
 * false and cancel does nothing.
 */
package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Comic;

import app.reader3.ReaderEventHandler;

import archive.ArchiveFile;
import archive.ArchiveException;

public class CBZFile extends ArchiveFile {

    public ParcelFileDescriptor fileDescriptor;

    public static String getVersion() {
        return ArchiveFile.libraryLoaded ? getZipVersion() : "null";
    }

    private long nativeInstance = 0;
    /**
     * Set only when open sees error code -106; close does not clear it.
     */
    private boolean isProtected = false;

    // The native side reports open errors as an IOException whose message is the error code.
    private synchronized native long openNativeFile(String filename) throws IOException;

    private native void closeNativeFile(long instance);

    /**
     * Synchronized, as are openNativeFile and the entry readers, so native calls that take this
     * lock on one object run one at a time.
     */
    private synchronized native CBZEntry[] getNativeEntries(long instance);

    /**
     * Takes the name as raw bytes (entry.rawName), so the native side receives the name bytes
     * unchanged, whatever their encoding.
     */
    private synchronized native byte[] getNativeEntryEncoded(long instance, byte[] name);

    private synchronized native long unpackAndAllocateNative(long instance, byte[] name);

    private native Bitmap resizeAndCropFromMemory(long bitmapPtr, long dataSize, int desiredWidth, int desiredHeight, boolean allowSmaller, int options);

    private static native String getZipVersion();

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
        return true;
    }

    @Override
    public final boolean isEncrypted() {
        return isProtected;
    }

    @Override
    public final List getEntries() {
        // Lists entries once per open archive; with no handle, a null result or an exception, the
        // cached list stays empty.
        if (ArchiveFile.libraryLoaded && entries.isEmpty()) {
            try {
                if (nativeInstance != 0) {
                    var nativeEntries = getNativeEntries(nativeInstance);
                    if (nativeEntries != null) {
                        entries = Arrays.asList(nativeEntries);
                    }
                }
            } catch (Exception ignore) {}
        }

        return entries;
    }

    @Override
    public final byte[] getEntryBytes(ArchiveEntry entry) throws IOException {
        if (!ArchiveFile.libraryLoaded || nativeInstance == 0) return null;
        try {
            // An entry with no raw name bytes yields null before native code is reached.
            if (entry.rawName == null || entry.rawName.length == 0) return null;
            return getNativeEntryEncoded(nativeInstance, entry.rawName);
        } catch (OutOfMemoryError error) {
            throw new IOException("OUT_OF_MEMORY");
        } catch (Exception ignore) {
            // Only the message survives, possibly null; the original exception is not attached.
            throw new IOException(ignore.getMessage());
        }
    }

    @Override
    public final boolean unpack(String destinationFolder, ReaderEventHandler eventHandler) {
        return false;
    }

    @Override
    public final Bitmap loadBitmap(ArchiveEntry entry, int width, int height, int quality) {
        try {
            long bitmapTextureHandle = unpackAndAllocateNative(nativeInstance, entry.rawName);
            if (bitmapTextureHandle != 0) {
                // entry.size gives the byte count behind the native pointer; a 0 pointer or any
                // exception yields null.
                return resizeAndCropFromMemory(bitmapTextureHandle, entry.size, width, height, true, quality);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final boolean open(Comic comic) throws IOException {
        // Unlike the other readers here, sourceType 0 opens by path on every Android version;
        // other comics go through their content URI.
        if (comic.sourceType == 0) return open(comic.path);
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
            final long instance = openNativeFile(filename);
            if (instance != 0) {
                nativeInstance = instance;
            }
        } catch (IOException e) {
            String message = e.getMessage();
            // An IOException without a message returns false and leaves isProtected unchanged.
            if (message == null) return false;

            // Error code -106 marks a password-protected archive
            if (message.equals("-106")) {
                // Returns false rather than throwing, so the caller learns of the password only
                // through isEncrypted.
                isProtected = true;
                return false;
            }

            // Any other numeric code, for example "-1", is rethrown as an ArchiveException with
            // that value.
            throw new ArchiveException(Integer.parseInt(message));
        } catch (Exception e) {
            throw new IOException(e);
        }

        // Reached whenever openNativeFile returned without throwing.
        return true;
    }

    @Override
    public final void cancel() {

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

        try {
            if (fileDescriptor != null) fileDescriptor.close();
        } catch (Exception ignore) {}

        // Emptied, not nulled: a reopened archive lists its entries again.
        entries = new ArrayList();
    }

}
