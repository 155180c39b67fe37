package app.plugin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.comic.editor.ActionClickListener;
import app.reader5.PageOptionsDialog;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;

/** Saving the page shown as an image file, named with a prefix the user picks. */
public final class SaveImagePlugin {

    private SaveImagePlugin() {
    }

    /** The save form of a page dialog: the file name prefix and the save button. */
    public static final class SaveImageHolder {

        public final PageOptionsDialog dialog;
        public final Button saveButton;

        public SaveImageHolder(PageOptionsDialog dialog, View root) {
            this.dialog = dialog;
            this.saveButton = root.findViewById(R.id.save_image_button);
            ((EditText) root.findViewById(R.id.filename_custom_prefix_value)).setText(
                    KuroReaderApp.getInstance().preferences.sharedPreferences.getString("save_image_custom_prefix", ""));
            saveButton.setOnClickListener(new ActionClickListener(this, 24, root));
        }
    }
}
