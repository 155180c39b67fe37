package br.com.telbetix.leitor_manga;

import android.text.format.Formatter;

import androidx.preference.Preference;

import app.download.OfflineFileEntry;



import java.io.File;

/** Adds up the downloaded copies of comics and shows their size as the clear-cache summary. */
public final class ClearDownloadCacheTask extends Thread {

    public final SettingsActivity.FilesSettingsFragment fragment;
    public final Preference preference;

    public ClearDownloadCacheTask(SettingsActivity.FilesSettingsFragment fragment, Preference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public void run() {
        long size = 0;
        for (Object item : KuroReaderApp.getInstance().library.getOfflineFiles()) {
            String path = ((OfflineFileEntry) item).path;
            if (path != null) size += new File(path).length();
        }
        long total = size;
        if (fragment.getActivity() == null) return;
        fragment.getActivity().runOnUiThread(() -> {
            if (fragment.getContext() != null) preference.setSummary(Formatter.formatFileSize(fragment.getContext(), total));
        });
    }
}
