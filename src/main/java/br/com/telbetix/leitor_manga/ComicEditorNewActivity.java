package br.com.telbetix.leitor_manga;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.backup.BackgroundTask;
import app.backup.ComicEditorPopupMenu;
import app.backup.EditorHost;
import app.comic.editor.AdvancedMetadataFragment;
import app.comic.editor.BasicDataFragment;
import app.comic.editor.TocEditorFragment;
import app.dialog.LicenseDialog;
import app.library.LibraryController;
import app.reader2.ComicEditorFileLauncher;
import app.reader4.ReaderHelper;
import app.source.ImageSource;
import app.ui.ViewUpdateTask;

import base.ActionHost;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.utils.LicensingSystem;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import model.Comic;
import model.ComicEditEntry;

/**
 * The comic editor, for the comic given as file_header: it reads the comic's ComicInfo.xml, shows
 * it (editDataFragment), and lets the user edit the metadata (AdvancedMetadataFragment) and the
 * table of contents (TocEditorFragment), import or export the XML, and save. Saving writes the
 * pages and the new ComicInfo.xml to a CBZ: over the comic when it is one, beside it otherwise.
 */
public class ComicEditorNewActivity extends ActionHost {

    public Comic comicFile;
    public ComicEditEntry metadata = new ComicEditEntry();
    public ImageSource pageSource;
    public View editorPanel;
    public View loadingView;
    public View saveButton;
    public View cancelButton;
    public View editButton;
    public Fragment editDataFragment;
    public EditorHost editorHost;
    public final ComicEditorFileLauncher fileLauncher = new ComicEditorFileLauncher(this, 0, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_editor);
        comicFile = getIntent().getParcelableExtra("file_header");
        if (comicFile == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.editor_title)).setText(Utils.stripExtension(comicFile.name));
        editorPanel = findViewById(R.id.editor_panel);
        loadingView = findViewById(R.id.loading_view);
        saveButton = findViewById(R.id.save_button);
        cancelButton = findViewById(R.id.cancel_button);
        editButton = findViewById(R.id.edit_button);
        saveButton.setEnabled(false);
        cancelButton.setEnabled(false);
        editButton.setEnabled(false);
        cancelButton.setOnClickListener(v -> finish());
        editButton.setOnClickListener(v -> openEditor(new AdvancedMetadataFragment()));
        findViewById(R.id.toc_button).setOnClickListener(v -> {
            if (pageSource != null) openEditor(new TocEditorFragment());
        });
        findViewById(R.id.menu_button).setOnClickListener(v -> new ComicEditorPopupMenu(this, this).showAsDropDown(v));
        saveButton.setOnClickListener(v -> save());
        BasicDataFragment overview = new BasicDataFragment();
        overview.enabled = false;
        editDataFragment = overview;
        new BackgroundTask(4, this).start();
    }

    @Override
    protected void onDestroy() {
        if (pageSource != null) pageSource.close();
        super.onDestroy();
    }

    /** Opens an editing page over the editor's panel. */
    private void openEditor(Fragment fragment) {
        if (fragment instanceof AdvancedMetadataFragment) editorHost = new EditorHost(fragment, 0);
        getSupportFragmentManager().beginTransaction().add(R.id.editor_frame, fragment, "editor_page")
                .addToBackStack("editor_page").commit();
    }

    /** Hands the editor to a button that may outlive it (ClickHandler 13). */
    public static final class ActivityHolder {
        public ComicEditorNewActivity activity;
    }

    /** Leaves the editing page shown and goes back to the editor's panel. */
    public void closeEditor() {
        getSupportFragmentManager().popBackStack("editor_page", androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        editorHost = null;
        editorPanel.setVisibility(View.VISIBLE);
        showOverview();
    }

    /** Shows the metadata as it stands in the panel's overview. */
    private void showOverview() {
        BasicDataFragment overview = new BasicDataFragment();
        overview.enabled = false;
        editDataFragment = overview;
        new ViewUpdateTask(this, 11, overview).run();
    }

    /** Every value of entry replaces the editor's, set or not. */
    public void applyReplace(ComicEditEntry entry) {
        metadata = entry;
        refresh();
    }

    /** Only the values entry sets replace the editor's. */
    public void applyMerge(ComicEditEntry entry) {
        try {
            for (Field field : ComicEditEntry.class.getFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                Object value = field.get(entry);
                boolean set = value != null && !(value instanceof Integer && (Integer) value < 0)
                        && !(value instanceof Float && (Float) value < 0) && !("".equals(value));
                if (set && !(field.getName().matches("blackAndWhite|manga|ageRating") && (Integer) value == 1)) {
                    field.set(metadata, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        refresh();
    }

    private void refresh() {
        if (editorHost != null) editorHost.refresh();
        Fragment page = getSupportFragmentManager().findFragmentByTag("editor_page");
        if (page instanceof AdvancedMetadataFragment) {
            // The tabs bind and write the entry they hold, which a replace has changed.
            BasicDataFragment fields = ((AdvancedMetadataFragment) page).metadataFragment;
            fields.metadata = metadata;
            fields.storyFragment.metadata = metadata;
            fields.publishFragment.metadata = metadata;
            fields.authorsFragment.metadata = metadata;
            fields.notesFragment.metadata = metadata;
            ((AdvancedMetadataFragment) page).refreshPanels();
        } else {
            showOverview();
        }
    }

    /** Writes the comic with its new ComicInfo.xml; a licence is needed for it. */
    public void save() {
        if (!LicensingSystem.isLicensed(this)) {
            LicenseDialog dialog = LicenseDialog.newInstance();
            dialog.iconRes = R.drawable.ic_key;
            dialog.configure(R.string.license_checker_error, R.string.license_checker_error_message_new, true, true, new ReaderHelper(26, this));
            dialog.show(getSupportFragmentManager(), "dialog_licence");
            return;
        }
        saveButton.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        new Thread(() -> {
            boolean saved = writeComic();
            runOnUiThread(() -> {
                loadingView.setVisibility(View.GONE);
                saveButton.setEnabled(true);
                Toast.makeText(this, saved ? R.string.edit_comic_save_success : R.string.edit_comic_save_error, Toast.LENGTH_LONG).show();
                if (saved) {
                    LibraryController.requestRefresh(this);
                    finish();
                }
            });
        }).start();
    }

    private boolean writeComic() {
        File original = new File(comicFile.path);
        boolean isZip = comicFile.name.toLowerCase().endsWith(".cbz") || comicFile.name.toLowerCase().endsWith(".zip");
        File target = isZip ? original : new File(original.getParentFile(), Utils.stripExtension(comicFile.name) + ".cbz");
        File temp = new File(original.getParentFile(), "." + target.getName() + ".tmp");
        metadata.pageCount = pageSource.getPageCount();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(temp))) {
            zip.putNextEntry(new ZipEntry("ComicInfo.xml"));
            zip.write(ComicEditEntry.toXml(metadata).getBytes("UTF-8"));
            zip.closeEntry();
            byte[] buffer = new byte[64 * 1024];
            for (int i = 0; i < pageSource.getPageCount(); i++) {
                zip.putNextEntry(new ZipEntry(String.format(java.util.Locale.US, "%04d_%s", i, pageSource.getPageName(i))));
                try (InputStream in = pageSource.openPageStream(i)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) zip.write(buffer, 0, read);
                }
                zip.closeEntry();
            }
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
            return false;
        }
        if (isZip) pageSource.close();
        return temp.renameTo(target);
    }
}
