/*
 * Combines a lazily created shared instance with no-op disk-cache, progress and scroll callbacks,
 * plus a few working pieces: a word-wise multiply-and-shift loop, a line Path builder, a four-byte
 * signature test paired with a reader that builds compressed packets, a list-preference summary, a
 * package-signature lookup and a File-to-resource decoder. None of the working methods read or
 * write shared state, so they can be called in any order.
 */
package app.helpers;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Path;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import br.com.telbetix.kuro_reader_pro.R;

import java.io.File;

public class ListSummaryProvider implements Component,
        cache.DiskStore, progress.ProgressListener, summary.SummaryFormatter, resource.SourceDecoder,
        viewcompat.ScrollFeedback, packets.PacketReader, status.StatusCheck {

    public static ListSummaryProvider instance;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static ListSummaryProvider getInstance() {
        if (instance == null)
            instance = new ListSummaryProvider();
        return instance;
    }

    // Consumes the bit count 32 bits at a time, then shifts out the leftover bits.
    public static int multiplyMod(int r, int factor, int bits) {
        // Each full round multiplies the low 32 bits of factor*result by r, adds result and keeps
        // the high 32 bits. Example: bits = 40 runs one full round, then the tail works on the low
        // 8 bits.
        int result = 1;
        for (; bits >= 32; bits -= 32) {
            result = (int) ((0xffffffffL & factor * result) * r + result >>> 32);
        }
        if (bits > 0) {
            // -1 >>> -bits keeps the low bits bits, because Java uses only the low five bits of an
            // int shift count: bits = 8 gives -1 >>> 24, which is 0xff.
            return (int) ((0xffffffffL & (factor * result & -1 >>> -bits)) * r + result >>> bits);
        }
        return result;
    }

    @Override
    public void remove(resource.CacheKey key) {

    }

    public static Path createLinePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public void onProgress(int position, int total) {

    }

    @Override
    public boolean matchesHeader(byte[] buffer) {
        // Needs at least four bytes: 0xfc followed by the ASCII letters S, M, B.
        if (buffer.length >= 4) {
            return buffer[0] == (byte) 0xfc && buffer[1] == 'S'
                    && buffer[2] == 'M' && buffer[3] == 'B';
        }
        return false;
    }

    @Override
    public void store(resource.CacheKey key, app.reader2.ComicEditorFileLauncher writer) {

    }

    @Override
    public boolean isSuccessStatus(long status) {
        // Only zero counts as success.
        if (status == 0) {
            return true;
        }
        return false;
    }

    @Override
    public File getCacheFile(resource.CacheKey key) {
        // Always null, so no cache file is ever reported.
        return null;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public CharSequence getSummaryText(Preference preference) {
        ListPreference listPreference
                = (ListPreference) preference;
        CharSequence entry = null;
        // Looks up the index of s2 with findIndexOfValue; a negative index or a null q2 leaves
        // entry null.
        int index = listPreference.findIndexOfValue(listPreference.s2);
        if (index >= 0 && listPreference.q2 != null) {
            entry = listPreference.q2[index];
        }
        // An empty or missing entry shows the not_set string instead.
        if (TextUtils.isEmpty(entry))
            return listPreference.a.getString(R.string.not_set);
        // The same lookup is repeated, so the returned text is the entry found above.
        index = listPreference.findIndexOfValue(listPreference.s2);
        CharSequence summary = null;
        if (index >= 0) {
            CharSequence[] entries = listPreference.q2;
            if (entries != null) summary = entries[index];
        }
        return summary;
    }

    @Override
    public void onScrollLimit(int i, int i1, int i2, boolean b) {

    }

    public Signature[] getSignatures(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        // GET_SIGNATURES fills the signatures field of the returned PackageInfo; an unknown
        // package name throws NameNotFoundException.
        return packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
        ).signatures;
    }

    @Override
    public core.DecodedResource decodeFile(int width, int height, Object source) {
        // Width and height are ignored; source must be a File, or the cast throws.
        File file = (File) source;
        return new filedata.FileResource(file);
    }

    @Override
    public void onScrollProgress(int i, int i1, int i2, int i3) {

    }

    @Override
    public protocol.ReceivedPacket read(byte[] data) throws binary.BufferReadException {
        return new smb.CompressedPacket(data);
    }
}
