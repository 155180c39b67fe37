/*
 * Copies a stream to a buffered output, applies and checks padding in which every pad byte holds
 * the pad length, and logs profile-installer results. encodeStream borrows a buffer from a shared
 * byte pool and returns it even on failure. addPadding and countPadding form a pair: the first
 * writes the pad, and the second verifies it and returns its length, throwing on any mismatch.
 */
package app.helpers;

import android.util.Log;

import org.bouncycastle.crypto.InvalidCipherTextException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

public final class ProfileWriter implements Component, padding.Padding, resource.DataEncoder,
        profile.InstallerCallback, status.StatusCheck {

    @Override
    public boolean encodeStream(Object data, BufferedOutputStream stream) {
        InputStream inStream = (InputStream) data;
        // The buffer comes from a shared pool, so it is released in finally and must not be kept
        // after the call.
        final byte[] buffer = pool.BytePools.SHARED.acquire();
        boolean handleBuffer = false;
        try {
            int size;
            while ((size = inStream.read(buffer)) != -1) {
                stream.write(buffer, 0, size);
            }
            // Set only after read returns -1, so an IOException partway through returns false with
            // partial output already written.
            handleBuffer = true;
        } catch (IOException e) {
            // Level 3 is Log.DEBUG, so the failure is logged only when debug logging is enabled
            // for this tag.
            if (Log.isLoggable("StreamEncoder", 3))
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
        } finally {
            pool.BytePools.SHARED.release(buffer);
        }
        return handleBuffer;
    }

    // Checks every padding byte in constant time instead of stopping at the first mismatch.
    @Override
    public int countPadding(byte[] out) throws InvalidCipherTextException {
        // Example: a 16-byte block ending in three 3s gives len 3 and base 13; positions 13 to 15
        // must equal 3, and earlier bytes are masked out.
        byte code = out[out.length - 1];
        int len = code & 0xff;
        int base = out.length - len;
        // diff starts non-zero when len is 0 (len - 1 is negative) or len exceeds the array (base
        // is negative), so those pads are rejected too.
        int diff = ((len - 1) | (base)) >> 31;
        int i = 0;
        while (i < out.length) {
            // mask is all ones when i >= base and zero before it, so only pad bytes feed diff.
            int mask = ~(((i - base) >> 31));
            diff |= (out[i] ^ code) & mask;
            i++;
        }
        if (diff != 0) {
            throw new InvalidCipherTextException("pad block corrupted");
        }
        return len;
    }

    @Override
    public void onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public boolean isSuccessStatus(long status) {
        // Only this single fixed code counts as success; zero does not.
        if (status == 3221225558L) {
            return true;
        }
        return false;
    }

    @Override
    public void onResult(int resultCode, Object exception) {
        String resultString = "";
        switch (resultCode) {
            // Code 9 and unknown codes leave the name empty.
            case 1:
                resultString = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                resultString = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                resultString = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                resultString = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                resultString = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                resultString = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                resultString = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                resultString = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                resultString = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                resultString = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }

        // Codes 6, 7 and 8 are logged as errors, with exception cast to Throwable; all others go
        // to debug with no throwable.
        if (resultCode == 6
                || resultCode == 7
                || resultCode == 8) {
            Log.e("ProfileInstaller", resultString, (Throwable) exception);
        } else {
            Log.d("ProfileInstaller", resultString);
        }
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public void seed(SecureRandom random) {

    }

    @Override
    public int addPadding(int offset, byte[] bytes) {
        // Example: a 16-byte block with offset 13 gets three bytes of value 3, and 3 is returned.
        // Pad lengths above 127 come back negative because the byte is sign-extended.
        byte code =
                (byte) (bytes.length - offset);
        for (int i = offset; i < bytes.length; i++) {
            bytes[i] = code;
        }
        return code;
    }
}
