package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.base.BaseDialogFragment;
import app.comic.editor.ClickHandler;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.textfield.TextInputLayout;

/** Asks a new collection's name, description and #tags; ClickHandler 26 creates it. */
public class CreateCollectionDialog extends BaseDialogFragment {

    public TextInputLayout nameLayout;
    public TextInputLayout descriptionLayout;
    public TextInputLayout tagsLayout;

    public static CreateCollectionDialog newInstance() {
        CreateCollectionDialog dialog = new CreateCollectionDialog();
        dialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
        return dialog;
    }

    @Override
    public void onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.dialog_create_collection, container, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameLayout = view.findViewById(R.id.edit_name);
        descriptionLayout = view.findViewById(R.id.edit_description);
        tagsLayout = view.findViewById(R.id.edit_tags);
        view.findViewById(R.id.btn_accept).setOnClickListener(new ClickHandler(26, this));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }
}
