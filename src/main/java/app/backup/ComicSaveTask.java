package app.backup;

import android.os.AsyncTask;

import app.source.ImageSource;

import br.com.telbetix.leitor_manga.EditComicActivity;

import editor.MetadataField;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the comic again as a CBZ: every page of source, then a ComicInfo.xml made from the
 * form's fields. saveListener is told the progress and the outcome.
 */
public class ComicSaveTask extends AsyncTask<Boolean, Integer, Boolean> {

    public final EditComicActivity activity;
    public final ImageSource source;
    public OutputStream output;
    public SaveTask saveListener;

    public ComicSaveTask(EditComicActivity activity, ImageSource source, OutputStream output) {
        this.activity = activity;
        this.source = source;
        this.output = output;
    }

    /** The stream to write to; a subclass may open it here, away from the main thread. */
    protected OutputStream openOutput() throws IOException {
        return output;
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        try (ZipOutputStream zip = new ZipOutputStream(openOutput())) {
            int count = source.getPageCount();
            byte[] buffer = new byte[8192];
            for (int page = 0; page < count && !isCancelled(); page++) {
                zip.putNextEntry(new ZipEntry(source.getPageName(page)));
                try (InputStream in = source.openPageStream(page)) {
                    for (int n; (n = in.read(buffer)) > 0; ) zip.write(buffer, 0, n);
                }
                zip.closeEntry();
                publishProgress((page + 1) * 100 / (count + 1));
            }
            zip.putNextEntry(new ZipEntry("ComicInfo.xml"));
            zip.write(comicInfo().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            return !isCancelled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The form as ComicInfo.xml; empty fields are left out. */
    public final String comicInfo() {
        StringBuilder xml = new StringBuilder(activity.comicInfoTemplate.replace("</ComicInfo>", ""));
        for (MetadataField field : activity.getMetadataFields()) {
            String value = field.getValue();
            if (value.isEmpty()) continue;
            String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append('<').append(field.key).append('>').append(escaped).append("</").append(field.key).append('>');
        }
        return xml.append("</ComicInfo>").toString();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (saveListener != null) saveListener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (saveListener != null) saveListener.onFinished(saved);
    }
}
