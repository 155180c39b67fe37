package br.com.telbetix.leitor_manga;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import widgets.MessageToast;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.views.widget.CheckableViewGroup;
import br.com.telbetix.leitor_manga.views.widget.CheckboxRoundView;

import com.google.android.material.textfield.TextInputEditText;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import app.source.ImageSource;
import base.ActionHost;
import core.ConfirmExitListener;
import app.dialog.LicenseDialog;
import editor.ButtonClickListener;
import app.backup.ComicSaveTask;
import app.backup.EditComicViewUpdater;
import editor.MetadataField;
import app.backup.SaveTask;
import files.AgeRatingAdapter;
import model.Comic;
import app.reader.adapter.ReaderController;
import app.ui.util.InsetsPadding;
import app.ui.util.StorageVolumeUtils;
import util.VisibilityEndListener;

/**
 * Screen for editing a comic's ComicInfo metadata and writing it out; the comic comes from the
 * "file_header" intent extra.
 */
public class EditComicActivity extends ActionHost {
    public static final int NO_FLAGS = 0;
    public CheckBox resyncCheckBox;
    public ImageSource saveTask;
    public CheckableViewGroup fileSaveSelector;
    public Comic fileHeader;
    public Spinner ageRatingSpinner;
    public AsyncTask saveAsyncTask;
    public CheckBox backupCheckBox;
    /**
     * Empty ComicInfo root with only the schema namespaces declared; it holds no fields until
     * filled.
     */
    public String comicInfoTemplate = "<?xml version=\"1.0\"?><ComicInfo xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"></ComicInfo>";
    public final String tempFileName = "kuro_reader_temp_file.cbz";

    // Returns the id stored for the name, inserting a new entry when there is none.
    public static int findOrInsertId(EditComicActivity activity, String name, String value) {
        // A null name yields -1 without touching the library, so callers must treat -1 as "no id".
        if (name == null) {
            return -1;
        }
        // When the name exists the lookup runs twice. An insert stores name and value with a null
        // third column, and its long result is narrowed to int.
        if (KuroReaderApp.getInstance().library.getIdByName(name) == -1) {
            return (int) KuroReaderApp.getInstance().library.insert(new String[]{name, value, null});
        }
        return KuroReaderApp.getInstance().library.getIdByName(name);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);

        switch(requestCode) {
            // Only request 1231 with RESULT_OK and non-null data starts a save; any other result
            // does nothing beyond the superclass.
            case 1231:
                if (resultCode == RESULT_OK) {
                    if(returnIntent == null){return ;}
                    Uri returnUri = returnIntent.getData();
                    try {
                        final View saveTask = findViewById(R.id.finish_saving);

                        // previously invisible view
                        final View myView = saveTask;

                        // The full diagonal is used as the reveal radius, e.g. 300 by 400 gives
                        // 500, which covers the whole view from its center.
                        int cx = myView.getWidth();
                        int cy = myView.getHeight();

                        // get the final radius for the clipping circle
                        float finalRadius = (float) Math.sqrt(cx*cx + cy*cy);

                        // create the animator for this view (the start radius is zero)
                        Animator anim = ViewAnimationUtils.createCircularReveal(myView, myView.getLeft() + myView.getWidth() / 2, myView.getTop() + myView.getHeight() / 2, 0, finalRadius);

                        // make the view visible and start the animation
                        myView.setVisibility(View.VISIBLE);
                        anim.start();

                        // The stream opens after the reveal has started. Any failure here or while
                        // building the task is only printed, and the save view stays shown.
                        OutputStream output = getContentResolver().openOutputStream(returnUri);
                        ProgressBar pb = findViewById(R.id.save_task_progress);
                        // The listener is attached before execute() so it is in place when the
                        // task starts.
                        this.saveAsyncTask = new ComicSaveTask(this, this.saveTask, output);
                        ((ComicSaveTask) this.saveAsyncTask).saveListener = new SaveTask(EditComicActivity.this, pb, returnUri);
                        this.saveAsyncTask.execute(new Boolean[0]);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }



    @Override
    public final void onBackPressed() {
        // Back press handling:
        // if the save task is running, do nothing.
        // if the edit menu is hidden, leave the screen, asking first when fields were filled.
        // otherwise hide the visible save view.

        View editMenu = findViewById(R.id.save_display);
        View saveMenu = findViewById(R.id.finish_saving);

        // Back is ignored while the save task runs, so no view closes and the screen is not left
        // mid-save.
        if(saveAsyncTask != null && saveAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
            return;
        }

        if(editMenu.getVisibility() == View.INVISIBLE){
            // check if user have altered any field
            boolean hasChanges = false;
            // Only TextInputEditText fields count as changes. A changed age rating or checkbox
            // alone leaves without asking.
            for (MetadataField field : getMetadataFields()){
                if(field.getView() instanceof TextInputEditText){
                    if(((TextInputEditText)field.getView()).getText().toString().length() != 0){
                        hasChanges = true;
                        break;
                    }
                }
            }
            if(hasChanges){
                // Validade flag to display custom dismissable alert
                if(LicenseDialog.shouldShow("edit_exit_unsaved_alert")) {
                    LicenseDialog dialog = LicenseDialog.newInstance();
                    dialog.setDontShowKey("edit_exit_unsaved_alert");
                    dialog.configure(R.string.edit_exit_confirm_title, 0, true, true, new ConfirmExitListener(this, dialog, 13, false));
                    dialog.show(getSupportFragmentManager(), "dialog2");
                }else{
                    // User do not want to be told again.
                    super.onBackPressed();
                }

            }else{
                // User not changed anything, no need to alert.
                super.onBackPressed();
            }
        }else{
            // With the edit menu shown, back closes the save view if it is visible, otherwise the
            // edit menu. The screen is left only on a later press.
            if(saveMenu.getVisibility() == View.VISIBLE){
                int cx = saveMenu.getWidth();
                int cy = saveMenu.getHeight();

                // get the start radius for the clipping circle
                float finalRadius = (float) Math.sqrt(cx*cx + cy*cy);

                // create the animator for this view (the end radius is zero)
                Animator anim = ViewAnimationUtils.createCircularReveal(
                        saveMenu, saveMenu.getLeft() + saveMenu.getWidth() / 2,
                        saveMenu.getTop() + saveMenu.getHeight() / 2,
                        finalRadius,
                        0);

                anim.addListener(new VisibilityEndListener(saveMenu, 13));
                anim.start();
            }else{
                // The edit menu collapses toward the save button's center rather than its own.
                Button btn = findViewById(R.id.save_button);
                int cx = editMenu.getWidth();
                int cy = editMenu.getHeight();

                // get the start radius for the clipping circle
                float finalRadius = (float) Math.sqrt(cx*cx + cy*cy);

                // create the animator for this view (the end radius is zero)
                Animator anim = ViewAnimationUtils.createCircularReveal(
                        editMenu, btn.getLeft() + btn.getWidth() / 2,
                        btn.getTop() + btn.getHeight() / 2,
                        finalRadius,
                        0);

                anim.addListener(new VisibilityEndListener(editMenu, 14));
                anim.start();
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_metadata);
        // On API 35 and later the content gets the theme's secondary background and inset
        // handling; older versions skip both.
        if (Build.VERSION.SDK_INT >= 35) {
            View content = findViewById(android.R.id.content);
            int bg = StorageVolumeUtils.resolveColor(this, R.attr.window_backgroundSecondary);
            content.setBackgroundColor(bg);

            InsetsPadding defaultInsets = InsetsPadding.defaults();
            StorageVolumeUtils.applyInsets(content, null, defaultInsets, true);
        }
        backupCheckBox = findViewById(R.id.edit_comic_backup);
        resyncCheckBox = findViewById(R.id.edit_comic_resync_file);
        fileSaveSelector = findViewById(R.id.file_save_selector);
        // The listener is installed before the minimal-mode change below, so that change happens
        // with it in place.
        fileSaveSelector.setOnSelectionChangeListener(new EditComicViewUpdater(this));
        // in minimal mode the first save option is hidden and the second one is selected
        if(KuroReaderApp.isMinimalMode()){
            ((CheckboxRoundView) fileSaveSelector.getChildAt(0)).setVisibility(View.GONE);
            ((CheckboxRoundView) fileSaveSelector.getChildAt(1)).setChecked(true);
        }

        ageRatingSpinner = findViewById(R.id.age_ratings);
        AgeRatingAdapter adapter = new AgeRatingAdapter(this, Arrays.asList(getResources().getStringArray(R.array.age_ratings)));
        ageRatingSpinner.setAdapter(adapter);

        Bundle extras = getIntent().getExtras();
        // finish() does not return from onCreate, so the code below still runs with fileHeader
        // null. The null check keeps the name fields from reading it.
        if(extras != null){
            fileHeader = extras.getParcelable("file_header");
        }else{
            MessageToast.show(
                    EditComicActivity.this,
                    R.drawable.ic_error_outline,
                    getString(R.string.error_internal_app),
                    getString(R.string.error_internal_file_name));
            finish();
        }
        if(fileHeader != null){
            ((TextView)findViewById(R.id.subtitle)).setText(fileHeader.name);
            ((TextInputEditText)findViewById(R.id.edit_comic_save_name)).setText(fileHeader.name + ".cbz");
        }

        // Started only after the views and fileHeader are set up.
        ReaderController rc = new ReaderController(1, this);

        rc.execute(new Boolean[]{});

        // All buttons share ButtonClickListener and the integer selects the action, so indices 0
        // to 7 must stay distinct.
        findViewById(R.id.save_button).setOnClickListener(new ButtonClickListener(this, 0));
        findViewById(R.id.review_btn).setOnClickListener(new ButtonClickListener(this, 1));
        findViewById(R.id.generate_cbz_button).setOnClickListener(new ButtonClickListener(this, 2));
        findViewById(R.id.save_task_cancel_btn).setOnClickListener(new ButtonClickListener(this, 3));

        findViewById(R.id.edit_comic_language).setOnClickListener(new ButtonClickListener(this, 4));
        findViewById(R.id.btn_auto).setOnClickListener(new ButtonClickListener(this, 5));
        findViewById(R.id.btn_clear).setOnClickListener(new ButtonClickListener(this, 6));
        findViewById(R.id.menu_button).setOnClickListener(new ButtonClickListener(this, 7));

        findViewById(R.id.btn_web).setVisibility(View.GONE);


    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // Release errors, including a null saveTask, are ignored so teardown continues.
            this.saveTask.close();
        } catch(Exception e) {}
    }

    /**
     * A new list is built on every call. Each key is the ComicInfo element name, and
     * setMetadataValue matches keys against it.
     */
    public final List<MetadataField> getMetadataFields() {
        return Arrays.asList(
                new MetadataField(this, R.id.edit_comic_series, "Series"),
                new MetadataField(this, R.id.edit_comic_volume, "Volume"),
                new MetadataField(this, R.id.edit_comic_number, "Number"),
                new MetadataField(this, R.id.edit_comic_count, "Count"),
                new MetadataField(this, R.id.edit_comic_title, "Title"),
                new MetadataField(this, R.id.edit_comic_storyline, "AlternateSeries"),
                new MetadataField(this, R.id.edit_comic_story_number, "AlternateNumber"),
                new MetadataField(this, R.id.edit_comic_story_count, "AlternateCount"),
                new MetadataField(this, R.id.edit_comic_story_arc, "StoryArc"),
                new MetadataField(this, R.id.edit_comic_story_group, "SeriesGroup"),
                new MetadataField(this, R.id.edit_comic_publishing_year, "Year"),
                new MetadataField(this, R.id.edit_comic_publishing_month, "Month"),
                new MetadataField(this, R.id.edit_comic_publishing_day, "Day"),
                new MetadataField(this, R.id.edit_comic_publishing_publisher, "Publisher"),
                new MetadataField(this, R.id.edit_comic_publishing_imprint, "Imprint"),
                new MetadataField(this, R.id.edit_comic_publishing_format, "Format"),
                new MetadataField(this, R.id.edit_comic_publishing_genre, "Genre"),
                new MetadataField(this, R.id.age_ratings, "AgeRating"),
                new MetadataField(this, R.id.edit_comic_publishing_is_manga, "Manga"),
                new MetadataField(this, R.id.edit_comic_publishing_is_bw, "BlackAndWhite"),
                new MetadataField(this, R.id.edit_comic_basic_writer, "Writer"),
                new MetadataField(this, R.id.edit_comic_basic_penciller, "Penciller"),
                new MetadataField(this, R.id.edit_comic_basic_inker, "Inker"),
                new MetadataField(this, R.id.edit_comic_basic_colorist, "Colorist"),
                new MetadataField(this, R.id.edit_comic_basic_letterer, "Letterer"),
                new MetadataField(this, R.id.edit_comic_basic_cover, "CoverArtist"),
                new MetadataField(this, R.id.edit_comic_basic_editor, "Editor"),
                new MetadataField(this, R.id.edit_comic_notes_summary, "Summary"),
                new MetadataField(this, R.id.edit_comic_notes_notes, "Notes"),
                new MetadataField(this, R.id.edit_comic_notes_scan, "ScanInformation"),
                new MetadataField(this, R.id.edit_comic_notes_web, "Web")
        );
    }

    public final void setMetadataValue(String key, String value){
        // Null, "-1" and "null" count as no value and leave the field untouched.
        if(value == null || value.equals("-1") || value.equals("null"))
            return;
        for (MetadataField field : getMetadataFields()){
            if(field.key.equals(key)){
                field.setValue(value);
                // The first match wins, and keys in the list are unique.
                break;
            }
        }
    }


}
