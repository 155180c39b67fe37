/*
 * Serves comic pages from an archive read by native code: open turns a path or content URI into
 * the handle m_instance, and later calls pass it to native methods that list entries, copy an
 * entry's bytes or decode a scaled page Bitmap. Reads are always random access, full extraction
 * always returns false and cancel does nothing. Open errors arrive as numeric codes and leave as
 * ArchiveException. close releases the handle and any content-resolver descriptor and empties the
 * cached entry list.
 */
package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import android.graphics.Bitmap;
import android.os.Build;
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

public class CBTFile extends ArchiveFile {

    public ParcelFileDescriptor fileDescriptor;

    public static String getVersion() {
        return ArchiveFile.libraryLoaded ? getTarVersion() : "null";
    }

    /**
     * Native handle from openNativeFile; 0 means no archive is open.
     */
    private long m_instance = 0;

    // The native side reports open errors as an IOException whose message is the error code.
    private native long openNativeFile(String filename) throws IOException;

    private native void closeNativeFile(long instance);

    private native CBTEntry[] getNativeEntries(long instance);

    /**
     * Synchronized on this object together with unpackAndAllocateNative, so two entry reads on one
     * handle never overlap.
     */
    private synchronized native byte[] getNativeEntry(long instance, String name);

    private synchronized native long unpackAndAllocateNative(long instance, String name);

    private native Bitmap resizeAndCropFromMemory(long bitmapPtr, long dataSize, int desiredWidth, int desiredHeight, boolean allowSmaller, int options);

    private static native String getTarVersion();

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
    public final List getEntries() {
        // The native listing runs only while the cached list is empty, once per open archive; a
        // null result or an exception keeps the empty list.
        if (ArchiveFile.libraryLoaded && m_instance != 0 && entries.isEmpty()) {
            try {
                CBTEntry[] nativeEntries = getNativeEntries(m_instance);
                if (nativeEntries != null) {
                    entries = Arrays.asList(nativeEntries);
                }
            } catch (Exception ignore) {}
        }

        return entries;
    }

    @Override
    public final byte[] getEntryBytes(ArchiveEntry entry) throws IOException {
        // Returns null rather than throwing when the library is missing or nothing is open.
        if (!ArchiveFile.libraryLoaded || m_instance == 0) return null;
        try {
            return getNativeEntry(m_instance, entry.getName());
        } catch (OutOfMemoryError error) {
            throw new IOException("OUT_OF_MEMORY");
        } catch (Exception ignore) {
            // Only the message survives, and it may be null; the original exception is not
            // attached.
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
            // Unpacks into native memory and decodes from there; a 0 pointer or any exception
            // yields null.
            long bitmapTextureHandle = unpackAndAllocateNative(m_instance, entry.getName());
            if (bitmapTextureHandle != 0) {
                return resizeAndCropFromMemory(bitmapTextureHandle, entry.size, width, height, true, quality);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final boolean open(Comic comic) throws IOException {
        // Below Android 11 (API 30), a comic with sourceType 0 opens by its file path; others go
        // through their content URI.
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
            final long instance = openNativeFile(filename);
            if (instance != 0) {
                m_instance = instance;
            }
            // Reports success whenever openNativeFile returns without throwing.
            return true;
        } catch (IOException e) {
            String message = e.getMessage();
            // A numeric message such as "-106" becomes an ArchiveException with that code; with no
            // message the method returns false.
            if (message != null) {
                throw new ArchiveException(Integer.parseInt(message));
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
    public final void close() {
        try {
            if (m_instance != 0) {
                closeNativeFile(m_instance);
            }
        } catch (Exception ignore) {}

        // Zeroed outside the try, so the handle is dropped even when the native close throws, and
        // a second close skips the native call.
        m_instance = 0;
        try {
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (IOException ignore) {}

        // Emptied, not nulled: a reopened archive lists its entries again.
        entries = new ArrayList();
    }
}
