/*
 * Implements a ViewModel factory that always builds a LoaderStore, an edit-text preference
 * summary, a signature test and reader for one packet kind, a status check and a fixed-size
 * response parser. Both create overloads end in the same one-argument method.
 */
package app.helpers;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import br.com.telbetix.kuro_reader_pro.R;

public final class PreferenceSummaryProvider implements Component,
      ViewModelProvider.Factory, summary.SummaryFormatter, common.Capability, ioctl.ResponseParser,
      packets.PacketReader, status.StatusCheck {

    public static PreferenceSummaryProvider instance;

    @Override
    public boolean matchesHeader(byte[] buffer) {
        if (buffer.length >= 4) {
            // The four-byte signature is 0xfe followed by S, M, B; shorter buffers are rejected.
            return buffer[0] == (byte) 0xfe && buffer[1] == 'S'
                    && buffer[2] == 'M' && buffer[3] == 'B';
        }
        return false;
    }

    @Override
    public ViewModel create(Class modelClass) {
        // The requested class is ignored; every call returns a new LoaderStore.
        return new loader.LoaderStore();
    }

    @Override
    public boolean isSuccessStatus(long value) {
        // Accepts zero and one other fixed code.
        if (value == 0 || value == 3221225768L) {
            return true;
        }
        return false;
    }

    @Override
    public int parse(int offset, byte[] data, int length) throws errors.InvalidResponseException {
        // Fewer than 24 bytes is rejected before any copying.
        if (length < 24) {
            throw new errors.InvalidResponseException("Invalid resume key");
        }
        byte[] resKey = new byte[24];
        System.arraycopy(data,
                offset, resKey, 0, resKey.length);
        endian.ByteReader.readInt(offset + 24, data);
        // A 24-byte block plus one 4-byte integer are consumed, so the result is always 28.
        return offset + 28 - offset;
    }

    @Override
    public CharSequence getSummaryText(Preference preference) {
        EditTextPreference textPreference
                = (EditTextPreference) preference;
        // An empty or null q2 shows the not_set string; otherwise q2 itself is the summary.
        if (TextUtils.isEmpty(textPreference.q2))
            return textPreference.a.getString(R.string.not_set);
        return textPreference.q2;
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        return create(modelClass);
    }

    @Override
    public protocol.ReceivedPacket read(byte[] data) throws binary.BufferReadException {
        return new smb.Smb2Packet(data);
    }
}
