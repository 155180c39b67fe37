/*
 * Non-cancelable dialog asking whether to add the given comics to favorites or remove them,
 * depending on the delete_action flag. The flag and the comic list travel in the arguments and are
 * saved across recreation. In onCreate the arguments are read after saved state, so they win
 * whenever present. onViewCreated sets the title and accept text to match the flag and gives both
 * buttons a FavoriteDialogClickListener, whose accept path starts the background work.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.button.MaterialButton;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

import app.base.BaseDialogFragment;

import java.util.ArrayList;
import model.Comic;

public class FavoriteSelectionDialog extends BaseDialogFragment {
    public static FavoriteSelectionDialog newInstance(ArrayList<ComicBookData> comics, boolean deleteAction) {
        final FavoriteSelectionDialog dialog = new FavoriteSelectionDialog();
        dialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
        final Bundle b = new Bundle();
        b.putBoolean("delete_action", deleteAction);
        b.putParcelableArrayList("comics", comics);
        dialog.setArguments(b);
        return dialog;
    }

    /**
     * Holds the host activity, taken in onViewCreated.
     */
    public FragmentActivity fragmentManager;
    /**
     * Null until onCreate finds a list in saved state or arguments; unlike the other dialogs in
     * this package it has no empty default.
     */
    public ArrayList<ComicBookData> comics;
    public View rootView;
    /**
     * true shows the remove wording; false shows the add wording with a done icon.
     */
    public boolean deleteAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.deleteAction = savedInstanceState.getBoolean("delete_action", false);
        }
        if (getArguments() != null) {
            // A missing key falls back to false, so an absent flag means add.
            this.deleteAction = getArguments().getBoolean("delete_action", false);
        }
        if (savedInstanceState != null) {
            final ArrayList<ComicBookData> comics = savedInstanceState.getParcelableArrayList("comics");
            if (comics != null) {
                this.comics = savedInstanceState.getParcelableArrayList("comics");
            }
        }
        if (getArguments() != null) {
            final ArrayList<ComicBookData> comics = getArguments().getParcelableArrayList("comics");
            if (comics != null) {
                this.comics = getArguments().getParcelableArrayList("comics");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this.comics != null) {
            outState.putParcelableArrayList("comics", this.comics);
        }
        // The flag is always saved, while the list is saved only when it is non-null.
        outState.putBoolean("delete_action", this.deleteAction);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.dialog_delete_favorite_comics_selection, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        this.fragmentManager = getActivity();
        MaterialButton acceptButton = (MaterialButton) view.findViewById(R.id.btn_accept);
        if (deleteAction) {
            ((TextView) view.findViewById(R.id.title_tv)).setText(R.string.favorite_selected_remove_desc);
            acceptButton.setText(R.string.misc_remove);
        } else {
            ((TextView) view.findViewById(R.id.title_tv)).setText(R.string.favorite_selected_add_desc);
            acceptButton.setText(R.string.dialog_add);
            // Only the add variant sets an icon; the remove variant keeps the layout's icon.
            acceptButton.setIconResource(R.drawable.ic_done);
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener(
                new FavoriteDialogClickListener(this, 0)
        );
        view.findViewById(R.id.btn_accept).setOnClickListener(
                new FavoriteDialogClickListener(this, 1)
        );
    }

}
