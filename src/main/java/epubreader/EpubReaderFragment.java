package epubreader;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity;


import dialogs.MessageDialog;

import epubmodel.EpubBook;

import epubview.EpubWebViewClient;

import files.FileHeader;

import reader.ReaderMode;

import readerui.ErrorDialogListener;
import readerui.ReaderFragment;

/**
 * The older ModularReaderActivity's EPUB reader: preload reads the book of its file header, which
 * is shown one chapter at a time in a WebView that gets the book's files under epub://book/.
 * Right or volume down turns to the next chapter, left or volume up to the previous one.
 */
public class EpubReaderFragment extends ReaderFragment {

    public EpubBook book;
    public int chapter;
    public WebView webView;

    public static EpubReaderFragment newInstance(FileHeader header, ReaderMode mode) {
        return withFile(new EpubReaderFragment(), header, mode);
    }

    @Override
    public void preload() {
        try {
            book = EpubParser.parse((FileHeader) requireArguments().getParcelable("file_header"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireActivity().findViewById(R.id.comic_splash).setVisibility(View.GONE);
        if (book == null || book.spine.isEmpty()) {
            MessageDialog dialog = MessageDialog.newInstance();
            dialog.configure(R.string.error, R.string.error_no_bundle, false, false, new ErrorDialogListener((ModularReaderActivity) requireActivity(), 1));
            dialog.show(getParentFragmentManager(), "dialog_error");
            return;
        }
        webView.setWebViewClient(new EpubWebViewClient(book));
        showChapter(0);
    }

    public void showChapter(int index) {
        chapter = index;
        webView.loadUrl(EpubWebViewClient.PREFIX + book.spine.get(index).href);
    }

    @Override
    public boolean handleBackPressed() {
        return true;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (book == null || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        int code = event.getKeyCode();
        int step = code == KeyEvent.KEYCODE_DPAD_RIGHT || code == KeyEvent.KEYCODE_VOLUME_DOWN ? 1
                : code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_VOLUME_UP ? -1 : 0;
        if (step == 0 || chapter + step < 0 || chapter + step >= book.spine.size()) return step != 0;
        showChapter(chapter + step);
        return true;
    }

    /** The WebView scrolls the chapter itself. */
    @Override
    public void handleMotionEvent(MotionEvent event) {
    }

    /** Nothing stays open: each of the WebView's requests opens the book's zip and closes it. */
    @Override
    public void release() {
    }
}
