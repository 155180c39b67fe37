package app.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;

import app.base.BaseDialogFragment;
import app.comic.editor.TocEditorFragment;
import app.model.TocEntry;
import app.reader4.ReaderHelper;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

/**
 * Adds an entry to the table of contents, or edits entry: the page it starts at (picked on a
 * slider, with a picture of the page) and its title.
 */
public class PageFragment extends BaseDialogFragment {

    public final int mode;
    public ComicEditorNewActivity activity;
    public TocEditorFragment tocFragment;
    public TocEntry entry;
    public TextInputLayout pageInput;
    public TextInputLayout titleInput;
    public Slider slider;
    private ImageView preview;

    public PageFragment(int mode) {
        this.mode = mode;
    }

    @Override
    public void onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.dialog_toc_entry, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activity == null || activity.pageSource == null || tocFragment == null) {
            dismiss();
            return;
        }
        pageInput = view.findViewById(R.id.page_input);
        titleInput = view.findViewById(R.id.title_input);
        preview = view.findViewById(R.id.page_preview);
        slider = view.findViewById(R.id.page_slider);
        int pages = activity.pageSource.getPageCount();
        slider.setValueFrom(1);
        slider.setValueTo(Math.max(2, pages));
        slider.setStepSize(1);
        int page = entry != null ? entry.index : 0;
        slider.setValue(Math.min(page + 1, Math.max(2, pages)));
        if (entry != null) titleInput.getEditText().setText(entry.title);
        ReaderHelper pageListener = new ReaderHelper(27, this);
        slider.addOnChangeListener((s, value, fromUser) -> pageListener.onPageSelected(Math.round(value) - 1));
        pageListener.onPageSelected(page);
        view.findViewById(R.id.save_item).setOnClickListener(v -> save());
    }

    /** Shows the picture of the page the slider is on. */
    public void refresh() {
        final int page = Math.round(slider.getValue()) - 1;
        new Thread(() -> {
            Bitmap bitmap = activity.pageSource.renderPage(page, 400);
            preview.post(() -> preview.setImageBitmap(bitmap));
        }).start();
    }

    private void save() {
        String title = titleInput.getEditText().getText().toString().trim();
        if (title.isEmpty()) {
            titleInput.setError(getString(R.string.error_empty_field));
            return;
        }
        int index = Math.round(slider.getValue()) - 1;
        if (entry != null && entry.index != index) {
            tocFragment.removeEntry(entry);
            entry = null;
        }
        if (entry == null) {
            TocEntry added = new TocEntry();
            added.index = index;
            added.title = title;
            if (tocFragment.containsEntry(added)) {
                tocFragment.removeEntry(added);
            }
            tocFragment.addEntry(added);
        } else {
            entry.title = title;
            tocFragment.tocAdapter.notifyDataSetChanged();
            tocFragment.syncEntriesToComic();
        }
        dismiss();
    }
}
