/*
 * Handles the four buttons of CoverSelectorFragment, chosen by action number. Action 0 opens the
 * comic's book as an ImageSource and toggles the page selector, and 1 closes that source and
 * toggles it back. Action 2 launches the system image picker, and any other number hides the error
 * view and toggles the page selector. The toggling goes through
 * CoverSelectorFragment.animateVisibility, which reveals or hides depending on the view's current
 * visibility, so the same call serves both opening and closing.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import app.backup.ViewerHolder;
import app.misc.DataHolder;
import app.source.ImageSource;
import archive.ArchiveException;
import archive.RarException;
import archive.SevenZipException;
import loader.FileInfoLoader;
import messages.ArchiveErrorMessages;

public final class CoverSelectorClickListener implements View.OnClickListener {
    public final int action;
    public final CoverSelectorFragment fragment;

    public CoverSelectorClickListener(CoverSelectorFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                CoverSelectorFragment coverSelectorFragment = this.fragment;
                if (coverSelectorFragment.comic != null) {
                    // Records that an error was already shown in the catch, so the finally block
                    // does not show a second, generic one.
                    boolean failed = false;
                    try {
                        coverSelectorFragment.unpackTask = FileInfoLoader.openBook(coverSelectorFragment.getContext(), coverSelectorFragment.comic);
                    } catch (Exception e) {
                        e.printStackTrace();
                        failed = true;
                        KuroReaderApp.getInstance().broadcastLog("NewReaderFragment -> onCreate() -> AsyncTask::startTask(): " + e.getMessage());
                        String message;
                        // Without a known message resource, fall back to the archive's own error code
                        if (new DataHolder(e).getErrorMessageRes() == -1) {
                            // A known message resource is preferred. Otherwise an ArchiveException
                            // that is neither a SevenZipException nor a RarException is reported
                            // as a zip error with its code, and any other exception gives a null
                            // message.
                            if (e instanceof ArchiveException && !(e instanceof SevenZipException) && !(e instanceof RarException)) {
                                message = "Zip Error: ".concat(ArchiveErrorMessages.zipError(((ArchiveException) e).code));
                            } else if (e instanceof SevenZipException) {
                                message = "7z Error: ".concat(ArchiveErrorMessages.sevenZipError(((SevenZipException) e).code));
                            } else if (e instanceof RarException) {
                                message = "Rar Error: ".concat(ArchiveErrorMessages.rarError(((RarException) e).code));
                            } else {
                                message = null;
                            }
                        } else {
                            message = coverSelectorFragment.getString(new DataHolder(e).getErrorMessageRes());
                        }
                        // The error's dismiss button uses RevealClickListener, which toggles the
                        // page selector from the tapped button.
                        coverSelectorFragment.showErrorMessage(R.string.error_opening_file, message, new RevealClickListener(coverSelectorFragment, 0));
                    } finally {
                        // This runs on both paths. With a source, results arrive through the
                        // completion listener; without one and without the error above, a
                        // generic error is shown.
                        ImageSource imageSource = coverSelectorFragment.unpackTask;
                        if (imageSource != null) {
                            imageSource.setCompletionListener(new ViewerHolder(14, coverSelectorFragment));
                        } else if (!failed) {
                            coverSelectorFragment.showError(R.string.error_opening_file, R.string.share_error_unknown, new RevealClickListener(coverSelectorFragment, 1));
                        }
                    }
                }
                // This runs even when the comic is null or opening failed, so the page selector
                // always toggles, animated from the clicked view.
                CoverSelectorFragment.animateVisibility(coverSelectorFragment.pageSelectorView, view);
                return;
            }
            case 1: {
                CoverSelectorFragment coverSelectorFragment = this.fragment;
                ImageSource imageSource = coverSelectorFragment.unpackTask;
                if (imageSource != null) {
                    try {
                        // A close failure is rethrown unchecked here, while onBackPressed only
                        // prints it.
                        imageSource.close();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                CoverSelectorFragment.animateVisibility(coverSelectorFragment.pageSelectorView, view);
                return;
            }
            case 2: {
                // Asks for a single image of any type; the result goes to the handler registered
                // with imagePicker in the fragment.
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                this.fragment.imagePicker.launch(intent);
                return;
            }
            default: {
                CoverSelectorFragment coverSelectorFragment = this.fragment;
                // The error view is hidden at once, with no animation, before the page selector is
                // toggled.
                coverSelectorFragment.errorView.setVisibility(View.GONE);
                CoverSelectorFragment.animateVisibility(coverSelectorFragment.pageSelectorView, view);
                return;
            }
        }
    }
}
