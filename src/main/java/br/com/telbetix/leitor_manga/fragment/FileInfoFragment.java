package br.com.telbetix.leitor_manga.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.BaseDialogFragment;
import app.comic.editor.ActionClickListener;
import app.comic.editor.ClickHandler;
import app.source.ImageSource;
import app.tasks.UiTask;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.Date;

import model.Comic;

/**
 * The details of a file of the file manager, shown over the main screen: its first page, name,
 * size, date and number of pages, with a button that reads it. Until the user dismisses it, a tip
 * tells that a long press on a file shows its other actions.
 */
public class FileInfoFragment extends Fragment {

    public Comic fileHeader;
    public Comic fileItem;
    public Activity activity;
    public View rootView;
    public ImageSource infoLoader;
    public boolean loadError;

    public static FileInfoFragment newInstance(Comic comic) {
        FileInfoFragment fragment = new FileInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("file_header", comic);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileHeader = requireArguments().getParcelable("file_header");
        fileItem = fileHeader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        activity = requireActivity();
        bindHeader(view, fileHeader);
        view.findViewById(R.id.read_button).setOnClickListener(new ClickHandler(23, this));
        View tip = view.findViewById(R.id.long_click_tip);
        boolean tipSeen = "1".equals(KuroReaderApp.getInstance().preferences.sharedPreferences.getString("file_long_click", null));
        tip.setVisibility(tipSeen ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.long_click_tip_dismiss).setOnClickListener(new ActionClickListener(this, 25, tip));
        view.findViewById(R.id.close_button).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        new Thread(new UiTask(19, this)).start();
    }

    /** The file's name, size and date. */
    static void bindHeader(View view, Comic comic) {
        ((TextView) view.findViewById(R.id.file_name)).setText(comic.name);
        ((TextView) view.findViewById(R.id.file_size)).setText(Formatter.formatFileSize(view.getContext(), comic.size));
        ((TextView) view.findViewById(R.id.file_date)).setText(DateFormat.getDateFormat(view.getContext()).format(new Date(comic.modified)));
    }

    /** The file was read (on the UI thread): its first page and number of pages, or the error. */
    public void showInfo() {
        if (rootView == null) return;
        TextView pages = rootView.findViewById(R.id.file_pages);
        if (loadError || infoLoader == null) {
            pages.setText(R.string.error_opening_file);
            return;
        }
        int count = infoLoader.getPageCount();
        pages.setText(getResources().getQuantityString(R.plurals.page_count, count, count));
        ImageView cover = rootView.findViewById(R.id.page_cover);
        new Thread(() -> {
            android.graphics.Bitmap page = count > 0 ? infoLoader.renderPage(0, 600) : null;
            infoLoader.close();
            cover.post(() -> cover.setImageBitmap(page));
        }).start();
    }

    /** The same details in a dialog, for a long press. */
    public static class FileInfoDialog extends BaseDialogFragment {

        public Comic fileHeader;
        public Activity activity;

        public static FileInfoDialog newInstance(Comic comic) {
            FileInfoDialog dialog = new FileInfoDialog();
            Bundle arguments = new Bundle();
            arguments.putParcelable("file_header", comic);
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fileHeader = requireArguments().getParcelable("file_header");
        }

        @Override
        public void onCreateContentView(LayoutInflater inflater, ViewGroup container) {
            inflater.inflate(R.layout.dialog_file_info, container, true);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            activity = requireActivity();
            bindHeader(view, fileHeader);
            view.findViewById(R.id.read_button).setOnClickListener(new ClickHandler(24, this));
        }
    }
}
