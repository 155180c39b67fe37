package app.plugin;

import android.os.Environment;
import android.widget.Toast;

import app.reader5.ComicPagerFragment;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.io.File;
import java.io.FileOutputStream;

/** Writes the page shown to Pictures/KuroReader as prefix + page name, away from the UI thread. */
public final class SaveImageTask extends Thread {

    public final SaveImagePlugin.SaveImageHolder holder;

    public SaveImageTask(SaveImagePlugin.SaveImageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ComicPagerFragment reader = holder.dialog.reader;
        String prefix = KuroReaderApp.getInstance().preferences.sharedPreferences.getString("save_image_custom_prefix", "");
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KuroReader");
        boolean saved = false;
        try {
            int page = reader.currentPage - 1;
            File file = new File(folder, prefix + reader.imageSource.getPageName(page));
            folder.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(reader.imageSource.readPageBytes(page));
            }
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final boolean done = saved;
        holder.saveButton.post(() -> {
            Toast.makeText(holder.saveButton.getContext(), done ? R.string.plugin_save_image_saved : R.string.plugin_save_image_error, Toast.LENGTH_SHORT).show();
            holder.dialog.dismiss();
        });
    }
}
