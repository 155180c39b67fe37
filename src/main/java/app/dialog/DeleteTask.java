/*
 * Background thread that works through a FileActionDialog's entries: mode 0 deletes them, any
 * other mode renames them to the trimmed text in the dialog's rename field. Before each entry it
 * spins until no permission request is pending or the dialog is detached, reports progress with
 * runOnUi(i + 1), and closes the dialog when done. Deletion goes through a ComicStorage that
 * supports the entry, otherwise through a storage document for local entries (source type 0). When
 * the file manager fragment exists, deleted entries also leave its list. In mode 0, failures are
 * counted and shown once on the UI thread by ShowErrorRunnable.
 */
package app.dialog;


import android.net.Uri;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;
import br.com.telbetix.leitor_manga.utils.Utils;

import app.reader.adapter.ComicReplaceRunnable;
import app.tasks.UiTask;

import manager.ComicManager;
import model.Comic;
import app.storage.ComicStorage;
import app.reader2.ComicHolder;

public final class DeleteTask extends Thread {
	
	public final FileActionDialog dialog;
	/**
	 * 0 deletes; any other value renames.
	 */
	public final int mode;
	
	public DeleteTask(FileActionDialog dialog, int mode) {
		this.mode = mode;
		this.dialog = dialog;
	}

	/** The entry's document; a lookup that had to ask for the volume's access is made again once it is granted. */
	static ComicHolder findOnceGranted(FileActionDialog dialog, Comic comic) {
		ComicHolder file = FileActionDialog.findDocumentFile(dialog, comic.getFile().getAbsolutePath(), dialog.getContext());
		while (dialog.permissionRequested && dialog.isAdded()) {
		}
		// A null first result while the dialog is still attached triggers one more lookup; a
		// detached dialog gets the first result back as it is.
		return file != null || !dialog.isAdded() ? file : FileActionDialog.findDocumentFile(dialog, comic.getFile().getAbsolutePath(), dialog.getContext());
	}
	
	@Override
	public void run() {
		switch (this.mode) {
			case 0:
				final int comics = dialog.filePaths.size();
				int error = 0;
				final FileManagerFlexFragment flexFragment = dialog.findFileManagerFragment();
				if (flexFragment == null) {
					// The exit test sits after the wait, so even the last pass waits out a pending
					// permission request before leaving.
					for (int i = 0; ; ++i) {
						// waits while the write permission is being requested
						while (dialog.permissionRequested && dialog.isAdded()) {
						}
						if (i == comics) {
							break;
						}
						final Comic comic = (Comic) dialog.filePaths.get(i);
						// With no fragment, each entry's storage comes from a new ComicManager
						// opened and selected on that entry's key.
						final ComicManager manager = new ComicManager(KuroReaderApp.getInstance().getApplicationContext());
						manager.open();
						manager.select(comic.getKey());
						final ComicStorage storage = manager.storage;
						// A false return or an exception counts as an error.
						if (storage.supports(comic)) {
							try {
								if (!storage.delete(comic)) {
									++error;
								}
							} catch (final Exception e) {
								e.printStackTrace();
								++error;
							}
						} else if (comic.sourceType == 0) {
							try {
								// Document deletions never add to error: a pending request, a
								// missing or unreadable document and an exception are all passed
								// over or only logged.
								if (!dialog.permissionRequested) {
									final ComicHolder file = findOnceGranted(dialog, comic);

									if ((file != null) && (file.canReadDocument())) {
										file.deleteDocument();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								KuroReaderApp.getInstance().broadcastLog("FileActionsFragmentDialog -> delete() : " + e.getMessage());
							}
						} else {
							// Entries that are neither storage-backed nor local count as errors.
							++error;
						}

						// Progress is 1-based, so after the third entry the dialog receives 3.
						dialog.runOnUi(i + 1);
					}

					if(error != 0) {
						dialog.getActivity().runOnUiThread(new ShowErrorRunnable(this, error, 1));
					}

					dialog.closeDialog(false, false);
				} else {
					// With the fragment present, its manager's storage serves every entry; if that
					// storage is null, no entry is processed and the dialog just closes.
					ComicStorage storageX = flexFragment.comicManager.storage;
					if (storageX != null) {
						for (int i = 0; ; ++i) {
							// waits while the write permission is being requested
							while (dialog.permissionRequested && dialog.isAdded()) {
							}
							if (i == comics) {
								break;
							}
							final Comic comic = (Comic) dialog.filePaths.get(i);
							if (storageX.supports(comic)) {
								try {
									if (storageX.delete(comic)) {
										flexFragment.removeComic(comic, null, comic.favorite ? 0 : 1);
									} else {
										++error;
									}
								} catch (Exception e) {
									e.printStackTrace();
									++error;
								}
							} else if (comic.sourceType == 0) {
								try {
									if (!dialog.permissionRequested) {
										final ComicHolder file = findOnceGranted(dialog, comic);
										if (file != null && file.canReadDocument()) {
											// Only a successful document delete removes the entry
											// from the fragment's list.
											if (file.deleteDocument()) {
												flexFragment.removeComic(comic, null, comic.favorite ? 0 : 1);
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									KuroReaderApp.getInstance().broadcastLog("FileActionsFragmentDialog -> delete() : " + e.getMessage());
								}
							} else {
								++error;
							}

							dialog.runOnUi(i + 1);
						}
					}

					if (error != 0) {
						dialog.getActivity().runOnUiThread(new ShowErrorRunnable(this, error, 0));
						dialog.closeDialog(false, false);
					} else {
						dialog.closeDialog(false, false);
					}
				}
				break;
			default:
				// Rename only touches entries the fragment's storage supports, so with no fragment
				// nothing is renamed and only progress advances.
				final FileActionDialog dialogX = this.dialog;
				final int comicsX = dialogX.filePaths.size();
				final FileManagerFlexFragment flexFragmentX = dialogX.findFileManagerFragment();
				for (int i = 0; ; ++i) {
					// waits while the write permission is being requested
					while (dialogX.permissionRequested && dialogX.isAdded()) {
					}
					if (i == comicsX) {
						break;
					}
					final Comic comic = (Comic) dialogX.filePaths.get(i);
					if (flexFragmentX != null && flexFragmentX
							.comicManager
							.storage
							.supports(comic)) {
						try {
							// Only the old name at the end of the path is swapped; parent folder
							// names that hold it stay.
							if (flexFragmentX
									.comicManager
									.storage
									.rename(
											comic,
											comic.path.replaceFirst(
													java.util.regex.Pattern.quote(comic.name) + "$",
													java.util.regex.Matcher.quoteReplacement(dialogX.renameInput.getEditText()
															.getText()
															.toString()
															.trim())
											),
											dialogX.renameInput.getEditText()
													.getText()
													.toString()
													.trim()
									)) {
								// The new entry copies the old one and takes the trimmed input as
								// its name and path tail. Example: path /c/old.cbz with name
								// old.cbz and input new.cbz gives /c/new.cbz.
								Comic newComic = new Comic();
								newComic.copyFrom(comic);
								newComic.name = dialogX.renameInput.getEditText()
										.getText()
										.toString()
										.trim();
								newComic.path = comic.path.replaceFirst(
										java.util.regex.Pattern.quote(comic.name) + "$",
										java.util.regex.Matcher.quoteReplacement(dialogX.renameInput.getEditText()
												.getText()
												.toString()
												.trim())
								);
								// The file name decoded from the URI is replaced in the URI text
								// by the URI-encoded input.
								if (comic.uri != null) {
									newComic.uri = Uri.parse(comic.uri.toString()
											.replace(
													Utils.getFileName(android.net.Uri.decode(comic.uri.toString())),
													Uri.encode(
															dialogX.renameInput.getEditText()
																	.getText()
																	.toString()
																	.trim()
													)
											));
								}

								// ComicReplaceRunnable swaps the old entry for the new one in the
								// fragment on the UI thread. A false rename posts UiTask 22
								// instead, and an exception is only printed.
								dialogX
										.getActivity()
										.runOnUiThread(
												new ComicReplaceRunnable(
														flexFragmentX,
														comic,
														newComic,
														7,
														false
												)
										);
							} else {
								dialogX
										.getActivity()
										.runOnUiThread(
												new UiTask(
														22,
														this
												)
										);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					dialogX.runOnUi(i + 1);
				}

				dialogX.closeDialog(false, false);
		}
	}
}
