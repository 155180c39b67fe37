package br.com.telbetix.leitor_manga.views.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.base.BaseDialogFragment;
import app.dialog.ButtonActionListener;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;
import br.com.telbetix.leitor_manga.utils.Utils;

import loader.Listener;

/**
 * A folder chosen by the user, e.g. where the download cache goes: it shows the folder, and a tap
 * opens a folder browser. With a preferenceKey the choice is kept in that preference.
 */
public class FolderSelectorView extends LinearLayout {

    public final TextView pathView;
    public String folder;
    public String preferenceKey;

    public FolderSelectorView(Context context) {
        this(context, null);
    }

    public FolderSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.folder_selector_view, this, true);
        pathView = findViewById(R.id.folder_selector_path);
        setOnClickListener(new ButtonActionListener(this, 8, context));
    }

    /** Shows the folder, and keeps it in the preference when one is set. */
    public void setFolder(String path) {
        folder = path;
        pathView.setText(path == null ? getContext().getString(R.string.not_set) : Utils.getFullPath(path));
        if (preferenceKey != null && path != null) {
            KuroReaderApp.getInstance().preferences.putString(preferenceKey, path);
        }
    }

    /** The activity behind a view's context. */
    public static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) return (FragmentActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("No activity");
    }

    /** The folder browser in a dialog; the folder picked goes to callback. */
    public static class FolderDialog extends BaseDialogFragment {

        public Listener callback;

        @Override
        public void onCreateContentView(LayoutInflater inflater, ViewGroup container) {
            inflater.inflate(R.layout.dialog_folder_selector, container, true);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            AdvancedFilePickerBrowser browser = (AdvancedFilePickerBrowser) getChildFragmentManager().findFragmentById(R.id.folder_selector_fragment);
            if (browser != null) browser.folderListener = callback;
        }
    }
}
