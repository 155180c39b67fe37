package app.callbacks;

import app.comic.editor.TocEditorFragment;
import app.dialog.DialogListener;
import app.dialog.LicenseDialog;
import app.model.TocEntry;

import entries.PageInfo;

import pages.PageList;

/** The offer to build the table of contents from the comic's folders (kind 2): yes adds them. */
public final class AutoGenerateListener implements DialogListener {

    public final TocEditorFragment fragment;
    public final PageList pages;
    public final LicenseDialog dialog;
    public final int kind;

    public AutoGenerateListener(TocEditorFragment fragment, PageList pages, LicenseDialog dialog, int kind) {
        this.fragment = fragment;
        this.pages = pages;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onDialogConfirmed() {
        for (Object item : pages) {
            PageInfo page = (PageInfo) item;
            TocEntry entry = new TocEntry();
            entry.index = page.image;
            entry.title = page.bookmark;
            fragment.addEntry(entry);
        }
    }

    @Override
    public void onDialogClosed() {
        fragment.autoGenerate = false;
    }

    @Override
    public void onDismiss() {
    }
}
