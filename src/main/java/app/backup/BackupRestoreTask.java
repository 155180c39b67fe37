package app.backup;

import android.widget.Toast;

import app.dialog.ComicInfoFragment;
import app.library.LibraryController;
import app.reader3.ReaderEventHandler;
import app.ui.util.AbstractDecoder;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Work run behind a GenerateCbzDialog (state), chosen by kind; activity is the screen it works
 * for. 1: the pages selected in a ComicInfoFragment are written to a new CBZ beside the comic.
 */
public final class BackupRestoreTask extends AbstractDecoder implements Runnable {

    public final Object activity;

    public BackupRestoreTask(int kind, Object activity) {
        super(kind, false);
        this.activity = activity;
    }

    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        ComicInfoFragment fragment = (ComicInfoFragment) activity;
        File output = new File(fragment.comic.path, Utils.getComicTitle(fragment.comic) + " ("
                + fragment.selectedPages.size() + ").cbz");
        try (FileOutputStream stream = new FileOutputStream(output)) {
            new ReaderEventHandler(26, fragment).writeZipArchive(stream);
            fragment.contentView.post(() -> {
                Toast.makeText(fragment.contentView.getContext(), fragment.getString(R.string.comic_info_cbz_created, output.getName()), Toast.LENGTH_LONG).show();
                LibraryController.requestRefresh(fragment.contentView.getContext());
            });
            dismissQuietly();
        } catch (Exception e) {
            output.delete();
            dismissWithError(e);
        }
    }
}
