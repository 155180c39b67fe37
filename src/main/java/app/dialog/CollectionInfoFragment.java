/*
 * Shows one collection's name, description and tag filter in a dialog that also holds an edit view
 * and a delete-confirmation view. The collection comes in as the "comicCollection" parcelable,
 * from the saved state or the arguments. onViewCreated fills both the read-only texts and the edit
 * inputs from that one object. It then hands every button to a CollectionEditClickListener that is
 * told apart only by an action number, and gives the name and tag inputs focus listeners and text
 * watchers. If no collection was found, the dialog closes itself before any view is looked up.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.base.BaseDialogFragment;
import model.ComicCollection;

public class CollectionInfoFragment extends BaseDialogFragment {
    /**
     * Filled in onCreate and read by onViewCreated; when it is null there, the dialog dismisses
     * itself and no other field is set.
     */
    public ComicCollection collection;
    public MaterialButton acceptDeleteButton;
    public CircleButton deleteButton;
    public View deleteFragment;
    public TextInputLayout descriptionInput;
    public TextView descriptionView;
    public CircleButton editButton;
    public MaterialButton editCancelButton;
    public View editFragment;
    public TextInputLayout nameInput;
    public MaterialButton editSaveButton;
    public TextInputLayout tagsInput;
    public TextView tagsView;
    public TextView titleView;
    public MaterialButton cancelDeleteButton;

    @Override
    public final void inflateLayout(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        layoutInflater.inflate(R.layout.alert_dialog_collection_info, viewGroup, true);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The saved state is read first and the arguments second, so when both hold a collection
        // the arguments win.
        if (bundle != null && bundle.getParcelable("comicCollection") != null) {
            this.collection = (ComicCollection) bundle.getParcelable("comicCollection");
        }
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getParcelable("comicCollection") != null) {
            this.collection = (ComicCollection) getArguments().getParcelable("comicCollection");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // The key is written only for a non-null collection, so a restore without it leaves the
        // field to the arguments.
        if (this.collection != null) {
            bundle.putParcelable("comicCollection", this.collection);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Clipping is applied before the null check, so it is set even on the path that dismisses.
        view.findViewById(R.id.dialog_content).setClipToOutline(true);
        if (this.collection == null) {
            dismissDialog(false, false);
            return;
        }
        this.deleteFragment = view.findViewById(R.id.delete_fragment);
        this.editFragment = view.findViewById(R.id.edit_fragment);
        this.titleView = (TextView) view.findViewById(R.id.card_title);
        this.descriptionView = (TextView) view.findViewById(R.id.collection_description);
        this.tagsView = (TextView) view.findViewById(R.id.collection_tags);
        this.titleView.setText(this.collection.name);
        this.descriptionView.setText(this.collection.description);
        // When tagFilter is null the tags view keeps whatever text the layout gave it; the
        // description is set even when null.
        if (this.collection.tagFilter != null) {
            this.tagsView.setText(this.collection.tagFilter);
        }
        this.editButton = (CircleButton) view.findViewById(R.id.edit_button);
        this.deleteButton = (CircleButton) view.findViewById(R.id.delete_button);
        this.acceptDeleteButton = (MaterialButton) view.findViewById(R.id.btn_accept_delete);
        this.cancelDeleteButton = (MaterialButton) view.findViewById(R.id.btn_cancel_delete);
        // Each button gets its own action number: 0 edit, 1 delete, 2 cancel edit, 3 save, 4
        // cancel delete, 5 accept delete. The listener's handling of that number decides what the
        // button does.
        this.editButton.setOnClickListener(new CollectionEditClickListener(this, 0));
        this.deleteButton.setOnClickListener(new CollectionEditClickListener(this, 1));
        this.nameInput = (TextInputLayout) view.findViewById(R.id.edit_name);
        this.descriptionInput = (TextInputLayout) view.findViewById(R.id.edit_description);
        this.tagsInput = (TextInputLayout) view.findViewById(R.id.edit_tags);
        this.editCancelButton = (MaterialButton) view.findViewById(R.id.edit_cancel_button);
        this.editSaveButton = (MaterialButton) view.findViewById(R.id.edit_save_button);
        this.editCancelButton.setOnClickListener(new CollectionEditClickListener(this, 2));
        this.editSaveButton.setOnClickListener(new CollectionEditClickListener(this, 3));
        // The edit inputs are pre-filled with the current values, so an edit starts from what the
        // read-only views show; the tag input is set even when tagFilter is null.
        this.nameInput.getEditText().setText(this.collection.name);
        this.descriptionInput.getEditText().setText(this.collection.description);
        this.tagsInput.getEditText().setText(this.collection.tagFilter);
        this.cancelDeleteButton.setOnClickListener(new CollectionEditClickListener(this, 4));
        this.acceptDeleteButton.setOnClickListener(new CollectionEditClickListener(this, 5));
        // Index 0 is the name and 1 the tags. The watcher with index 0 raises an error on an empty
        // name, while the one with index 1 only clears the tags error.
        this.nameInput.setOnFocusChangeListener(new FocusErrorClearListener(this, 0));
        this.nameInput.getEditText().addTextChangedListener(new RequiredFieldWatcher(this, 0));
        this.tagsInput.setOnFocusChangeListener(new FocusErrorClearListener(this, 1));
        this.tagsInput.getEditText().addTextChangedListener(new RequiredFieldWatcher(this, 1));
    }
}
