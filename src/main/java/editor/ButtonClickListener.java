package editor;

import android.animation.Animator;
import android.content.Intent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import app.backup.EditComicViewUpdater;
import app.dialog.LanguageSelectorFragment;
import app.parser.FileNameInfo;
import app.tasks.UiTask;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.EditComicActivity;
import br.com.telbetix.leitor_manga.utils.Utils;

/**
 * The buttons of the ComicInfo editor: 0 opens the save options, 1 goes back to the fields, 2
 * saves, 3 stops a save, 4 picks the language, 5 fills the fields from the file name, 6 empties
 * them, 7 leaves.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final EditComicActivity activity;
    public final int action;

    public ButtonClickListener(EditComicActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                View panel = activity.findViewById(R.id.save_display);
                panel.setVisibility(View.VISIBLE);
                Animator reveal = ViewAnimationUtils.createCircularReveal(panel, view.getLeft() + view.getWidth() / 2,
                        view.getTop() + view.getHeight() / 2, 0, (float) Math.hypot(panel.getWidth(), panel.getHeight()));
                if (panel.isAttachedToWindow()) reveal.start();
                return;
            }
            case 1:
            case 7:
                activity.onBackPressed();
                return;
            case 2:
                if (activity.fileSaveSelector.getSelectedIndex() == 0) {
                    // A new file: the user picks where it goes.
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/x-cbz");
                    intent.putExtra(Intent.EXTRA_TITLE, ((TextView) activity.findViewById(R.id.edit_comic_save_name)).getText().toString());
                    activity.startActivityForResult(intent, 1231);
                } else {
                    // The original file is replaced.
                    new UiTask(5, new EditorHolder(5, activity)).run();
                }
                return;
            case 3:
                if (activity.saveAsyncTask != null) activity.saveAsyncTask.cancel(true);
                activity.findViewById(R.id.finish_saving).setVisibility(View.INVISIBLE);
                return;
            case 4: {
                LanguageSelectorFragment fragment = new LanguageSelectorFragment();
                fragment.setStyle(0, R.style.BottomSheetDialogTheme);
                fragment.listener = new EditComicViewUpdater(activity);
                fragment.show(activity.getSupportFragmentManager(), "language_dialog");
                return;
            }
            case 5: {
                FileNameInfo info = FileNameInfo.parse(Utils.stripExtension(activity.fileHeader.name));
                activity.setMetadataValue("Series", info.series);
                activity.setMetadataValue("Volume", info.volume);
                activity.setMetadataValue("Writer", info.writer);
                if (info.year > 0) activity.setMetadataValue("Year", String.valueOf(info.year));
                return;
            }
            default:
                for (MetadataField field : activity.getMetadataFields()) {
                    if (field.getView() instanceof TextInputEditText) ((TextInputEditText) field.getView()).setText(null);
                }
        }
    }
}
