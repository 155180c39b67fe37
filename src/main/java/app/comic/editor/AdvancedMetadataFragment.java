/*
 * Hosts the advanced metadata editor inside the comic editor activity. When attached, it records
 * the activity and hides the activity's own editor panel. When its view is created, it embeds a
 * BasicDataFragment that edits the activity's metadata object and wires five buttons to
 * MetadataButtonListener with action codes 0 to 4. Code that changes that metadata calls
 * refreshPanels so the sub-panels redraw from it.
 */
package app.comic.editor;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;

public
class AdvancedMetadataFragment extends Fragment {
	public BasicDataFragment metadataFragment;
	public ComicEditorNewActivity activity;
	public View rootView;

	/**
	 * Finds a child view by id, gives it focus and then simulates a click on it; a null parent or
	 * an id missing from the hierarchy does nothing.
	 */
	public static void focusAndClick(View parent, int id) {
		if (parent != null) {
			View target = parent.findViewById(id);
			if (target != null) {
				target.requestFocus();
				target.performClick();
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragment_edit_metadata_advanced, container, false
		);
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		rootView = view;
		// Action code 0 closes the editor. The codes passed below select the branch in
		// MetadataButtonListener.onClick: 1 auto-detects, 2 clears, 3 opens the vine API search
		// and 4 opens web scraping.
		view.findViewById(R.id.close_save_btn).setOnClickListener(
				new MetadataButtonListener(this, 0)
		);
		// Needs the activity stored in onAttach, which runs before the view exists. The child gets
		// the same metadata reference, so edits made in its panels land directly in the activity's
		// metadata.
		metadataFragment = new BasicDataFragment();
		metadataFragment.metadata = activity.metadata;
		metadataFragment.enabled = true;
		FragmentManager manager = this.getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The child fragment manager ties the embedded editor to this fragment's lifetime; replace
		// swaps out any fragment already in the container.
		transaction.replace(R.id.metadata_fragment_container, metadataFragment, null);
		transaction.commit();
		view.findViewById(R.id.btn_auto).setOnClickListener(
				new MetadataButtonListener(this, 1)
		);
		view.findViewById(R.id.btn_clear).setOnClickListener(
				new MetadataButtonListener(this, 2)
		);
		view.findViewById(R.id.btn_vine_api).setOnClickListener(
				new MetadataButtonListener(this, 3)
		);
		view.findViewById(R.id.btn_web).setOnClickListener(
				new MetadataButtonListener(this, 4)
		);
	}

	/**
	 * Asks each sub-panel of the embedded editor to re-read its fields from the metadata. Panels
	 * that are still null are skipped, and nothing happens if the embedded editor itself is null.
	 */
	public final void refreshPanels() {
		BasicDataFragment f = this.metadataFragment;
		if (f != null) {
			BasicDataFragment.StoryFragment editor_story = f.storyFragment;
			if (editor_story != null) editor_story.bindStoryFields();
			BasicDataFragment.PublishFragment editor_pub =
					f.publishFragment;
			if (editor_pub != null) editor_pub.bindPublishFields();
			BasicDataFragment.AuthorsFragment editor_auth =
					f.authorsFragment;
			if (editor_auth != null) editor_auth.bindAuthorFields();
			BasicDataFragment.NotesFragment editor_notes =
					f.notesFragment;
			if (editor_notes != null) editor_notes.bindNotesFields();
		}
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof ComicEditorNewActivity) {
			this.activity = (ComicEditorNewActivity) context;
			// Hides the activity's editor panel so this fragment's layout takes its place; this is
			// skipped when the panel is null.
			View content = this.activity.editorPanel;
			if (content != null) {
				content.setVisibility(View.GONE);
			}
		}
	}
}
