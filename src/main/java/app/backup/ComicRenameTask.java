package app.backup;

import app.source.ImageSource;

import br.com.telbetix.leitor_manga.EditComicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Saves the comic as a CBZ named tempName in folder; the listener then puts it in place. */
public class ComicRenameTask extends ComicSaveTask {

    public final File target;

    public ComicRenameTask(EditComicActivity activity, ImageSource source, String tempName, String folder) {
        super(activity, source, null);
        this.target = new File(folder, tempName);
    }

    @Override
    protected OutputStream openOutput() throws IOException {
        return output = new FileOutputStream(target);
    }
}
