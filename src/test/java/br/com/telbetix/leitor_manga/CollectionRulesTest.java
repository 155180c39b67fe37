package br.com.telbetix.leitor_manga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.CreateCollectionDialog;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.textfield.TextInputLayout;

import model.ComicCollection;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules a new collection must meet: a name not taken yet, and tags that start with '#'. */
public class CollectionRulesTest extends AppTest {

    /** Fills the new-collection dialog and presses its add button; gives the dialog. */
    static CreateCollectionDialog create(AppCompatActivity activity, String name, String tags) throws Exception {
        CreateCollectionDialog dialog = CreateCollectionDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "create_collection");
        settle(activity, 1);
        dialog.nameLayout.getEditText().setText(name);
        dialog.tagsLayout.getEditText().setText(tags);
        dialog.getView().findViewById(R.id.btn_accept).performClick();
        settle(activity, 1);
        return dialog;
    }

    static CharSequence error(TextInputLayout field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void aCollectionNeedsAFreeNameAndHashTags() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CreateCollectionDialog first = create(activity, "Space", "#scifi #stars");
        assertNull(error(first.nameLayout));
        ComicCollection stored = (ComicCollection) KuroReaderApp.getInstance().library.getCollections().get(0);
        assertEquals("#scifi #stars", stored.tagFilter);

        CreateCollectionDialog taken = create(activity, " Space ", "");
        assertEquals(activity.getString(R.string.library_collection_name_already_exists), error(taken.nameLayout));
        CreateCollectionDialog badTags = create(activity, "Sea", "#ocean fish");
        assertEquals(activity.getString(R.string.library_collection_tags_invalid), error(badTags.tagsLayout));
        assertEquals(1, KuroReaderApp.getInstance().library.getCollections().size());
    }
}
