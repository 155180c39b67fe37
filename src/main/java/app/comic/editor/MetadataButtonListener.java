/*
 * Handles taps on the advanced metadata screen, with an action code fixed at construction choosing
 * what a tap does. Code 0 closes the editor, and codes 1 and 2 open a confirmation dialog for
 * auto-detection or clearing. Code 3 opens the vine API search, or an intro dialog when no key is
 * stored. Any other code opens the web scraping sheet. The search and scraping dialogs use the
 * fragment's child fragment manager.
 */
package app.comic.editor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;

import app.metadata.MetadataFragment;
import app.metadata.VineApiIntroDialog;
import app.parser.FileNameInfo;
import app.ui2.ScrapingFragment;

public final class MetadataButtonListener implements View.OnClickListener {
	public final AdvancedMetadataFragment fragment;
	public final int action;

	public MetadataButtonListener(AdvancedMetadataFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			case 0:
				if (this.fragment.activity != null) {
					this.fragment.activity.closeEditor();
				}
				return;
			case 1: {
				// Nothing changes until the user confirms; mode 0 makes the task run file-name
				// detection, and the tapped view goes to the dialog builder.
				MetadataAutoDetectTask task = new MetadataAutoDetectTask(this.fragment, this.fragment.getActivity(), v, 0);
				// The title and the message share one string resource.
				task.titleRes = R.string.metadata_editor_auto_detect;
				task.messageRes = R.string.metadata_editor_auto_detect;
				task.iconRes = R.drawable.ic_auto_outline;
				task.show();
				return;
			}
			case 2: {
				MetadataAutoDetectTask task = new MetadataAutoDetectTask(this.fragment, this.fragment.getActivity(), v, 1);
				task.titleRes = R.string.clear_all_data;
				task.messageRes = R.string.clear_all_data;
				task.iconRes = -1;
				task.show();
				return;
			}
			case 3:
				SharedPreferences preferences = KuroReaderApp.getInstance().preferences.sharedPreferences;
				// A null or empty key counts as no saved key, so the intro dialog is shown instead
				// of a search.
				String apiKey = preferences.getString("vine_api_key", null);
				if (apiKey == null || apiKey.isEmpty()) {
					VineApiIntroDialog dialog = new VineApiIntroDialog();
					dialog.setStyle(0, R.style.CurrentTheme_DesignDialog);
					dialog.show(fragment.getChildFragmentManager(), "web_scrapper");
				} else {
					// The query starts from the series already in the metadata and falls back to
					// the series parsed from the file name; if both are empty, the query passed on
					// stays null or empty.
					String query = fragment.activity.metadata.series;
					if (query == null || query.isEmpty()) {
						FileNameInfo info = FileNameInfo.parse(Utils.stripExtension(fragment.activity.comicFile.name));
						if (info.series != null && !info.series.isEmpty()) query = info.series;
					}
					MetadataFragment md = new MetadataFragment();
					md.setStyle(2, R.style.CurrentTheme_DesignDialog);
					Bundle args = new Bundle();
					args.putString("initial_query", query);
					md.setArguments(args);
					md.show(fragment.getChildFragmentManager(), "vine_api_search");
				}
				return;
			default:
				// Action 4 and any other unmatched code land here; hostLoader gives the scraping
				// sheet a reference back to this fragment.
				ScrapingFragment frag = new ScrapingFragment();
				frag.setStyle(0, R.style.BottomSheetDialogTheme);
				frag.hostLoader = this.fragment;
				frag.show(this.fragment.getChildFragmentManager(), "web_scrapper");
		}
	}
}
