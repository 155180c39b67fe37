/*
 * A confirmation dialog whose confirm action either fills the editor's metadata from the comic's
 * file name (mode 0) or clears every metadata field (any other mode). Both paths write into the
 * activity's metadata object and end with refreshPanels, so the visible panels show the new
 * values.
 */
package app.comic.editor;

import androidx.fragment.app.FragmentActivity;

import android.view.View;

import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;

import app.dialogs.ConfirmDialogBuilder;
import model.ComicEditEntry;
import app.parser.FileNameInfo;

public final
class MetadataAutoDetectTask extends ConfirmDialogBuilder {
	public final AdvancedMetadataFragment fragment;

	/**
	 * 0 selects file-name detection; every other value selects clearing.
	 */
	public final int mode;

	public
	MetadataAutoDetectTask(AdvancedMetadataFragment fragment, FragmentActivity activity,
						   View root, int mode) {
		super(activity, root);
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public final void onConfirm() {
		switch (mode) {
			case 0:
				// The extension is stripped before parsing so it cannot end up in the detected
				// fields.
				FileNameInfo detector =
						FileNameInfo.parse(Utils.stripExtension(fragment.activity.comicFile.name));
				String subtitle;
				// When the name yields no series, the name of the folder holding the file is used
				// instead; for example, a file inside a folder named "Saga" gets the series
				// "Saga".
				if (detector.series.isEmpty()) {
					File parent = new File(fragment.activity.comicFile.path).getParentFile();
					if (parent != null) detector.series = parent.getName();
				}
				// Only non-empty detected values overwrite the metadata, so fields the name says
				// nothing about keep what the user entered.
				if (detector.writer != null && !detector.writer.isEmpty()) {
					fragment.activity.metadata.writer = detector.writer;
				}
				if (detector.series != null && !detector.series.isEmpty()) {
					fragment.activity.metadata.series = detector.series;
				}
				if (detector.year != -1 && detector.year != 0) {
					fragment.activity.metadata.year = detector.year;
				}
				if (detector.volume != null && !detector.volume.isEmpty()) {
					// The volume string must be all digits, or parseInt throws
					// NumberFormatException. The raw string is also stored as the issue number.
					fragment.activity.metadata.volume = Integer.parseInt(detector.volume);
					fragment.activity.metadata.number = detector.volume;
				}
				// A one-character volume is zero-padded in the title only: series "Saga" with
				// volume "5" gives "Saga v05", and volume "12" gives "Saga v12".
				if (detector.series != null && detector.volume != null) {
					subtitle = detector.volume.length() == 1 ? "0" + detector.volume : detector.volume;
					fragment.activity.metadata.title = detector.series + " v" + subtitle;
				} else if (detector.series != null) {
					fragment.activity.metadata.title = detector.series;
				}
				if (detector.alternateCount != null) {
					// Non-digits are removed before parsing, so "of 12" becomes 12; a string with
					// no digits leaves an empty string, and parseInt throws.
					fragment.activity.metadata.alternateCount = Integer.parseInt(detector.alternateCount
							.replaceAll("[^0-9]", ""));
				}
				fragment.refreshPanels();
				break;
			default:
				AdvancedMetadataFragment fragment1 = this.fragment;
				ComicEditEntry entry = fragment1.activity.metadata;
				// Text and list fields go to null and numeric fields to -1, while pageCount goes
				// to 0. The blackAndWhite, manga and ageRating flags go back to 1, the same value
				// the age rating spinner's first item writes.
				entry.pages = null;
				entry.title = null;
				entry.series = null;
				entry.number = null;
				entry.count = -1;
				entry.volume = -1;
				entry.alternateSeries = null;
				entry.alternateNumber = null;
				entry.alternateCount = -1;
				entry.summary = null;
				entry.notes = null;
				entry.year = -1;
				entry.month = -1;
				entry.day = -1;
				entry.writer = null;
				entry.penciller = null;
				entry.inker = null;
				entry.colorist = null;
				entry.letterer = null;
				entry.coverArtist = null;
				entry.editor = null;
				entry.translator = null;
				entry.publisher = null;
				entry.imprint = null;
				entry.genre = null;
				entry.tags = null;
				entry.web = null;
				entry.pageCount = 0;
				entry.languageIso = null;
				entry.format = null;
				entry.blackAndWhite = 1;
				entry.manga = 1;
				entry.characters = null;
				entry.teams = null;
				entry.locations = null;
				entry.scanInformation = null;
				entry.storyArc = null;
				entry.storyArcNumber = null;
				entry.seriesGroup = null;
				entry.ageRating = 1;
				entry.communityRating = -1;
				entry.mainCharacterOrTeam = null;
				entry.review = null;
				entry.gtin = null;
				fragment1.refreshPanels();
				break;
		}
	}
}
