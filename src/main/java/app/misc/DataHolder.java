package app.misc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.emoji2.text.s_2;
import androidx.fragment.app.FragmentManager;

import actions.Action;

import app.comic.model.FolderItem;
import app.dialog.FolderManagerDialog;
import app.library.LibraryFolder;
import app.reader.adapter.ReaderController;
import app.reader5.ComicPagerFragment;
import app.reader5.LibraryGridFragment;
import app.dialog.ComicInfoFragment;
import app.storage.LoadingHolder;
import app.util.ViewHelpers;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.fragment.GoogleDriveSyncFragment;
import br.com.telbetix.leitor_manga.utils.Utils;

import browser.ActionCallback;
import browser.BrowserItem;

import callbacks.StateListener;

import app.cloud.GoogleAccountStandIn;

import java.util.ArrayList;

import loader.Listener;

import snackbar.ConfirmationSnackbar;
import snackbar.DismissClickListener;

import source.ComicSource;
import source.FolderEntry;

public class DataHolder implements Listener, ActionCallback, StateListener, Action, ActivityResultCallback, ComicSource {
    /**
     * Each constructor and role stores a different type here; every method casts value to the type
     * its role expects, so a method of another role throws ClassCastException.
     */
    public Object value;

	public DataHolder() {
	}
	public DataHolder(Object any) {
		value = any;
	}

	/**
	 * Enabling one direction always leaves the other button enabled.
	 */
	@Override
	public void setNextEnabled(boolean enabled) {
		((ComicPagerFragment)((ReaderController)value).host).prevButton.setEnabled(true);
		((ComicPagerFragment)((ReaderController)value).host).nextButton.setEnabled(enabled);
	}
	@Override
	public void setPrevEnabled(boolean enabled) {
		((ComicPagerFragment)((ReaderController)value).host).prevButton.setEnabled(enabled);
		((ComicPagerFragment)((ReaderController)value).host).nextButton.setEnabled(true);
	}
	@Override
	public void setNextDisabled(){
		((ComicPagerFragment)((ReaderController)value).host).prevButton.setEnabled(true);
		((ComicPagerFragment)((ReaderController)value).host).nextButton.setEnabled(false );
	}

	/**
	 * value must be an Exception. Known messages match exactly and return before anything is
	 * logged; otherwise the message is broadcast, only IllegalArgumentException still maps, and
	 * everything else gives -1.
	 */
	public int getErrorMessageRes()
	{
		Exception exp = (Exception) this.value;

		if (exp.getMessage() != null) {
			String message = exp.getMessage();
			if (message.equals("error in opening zip file"))
				return R.string.error_zip;
			else if (message.equals("ERROR_RAR"))
				return R.string.error_rar;
			else if (message.equals("ERROR_7Z"))
				return R.string.error_7z;
			else if (message.equals("ERROR_TAR"))
				return R.string.error_tar;
			else if(message.equals("LIBRARY_ERROR")) {
				return R.string.error_app_libs;
			}
			else if (message.equals("FILE_NOT_READABLE")) {
				return R.string.error_file_not_readable_launch_app;
			}
			else if (message.equals("FILE_NOT_FOUND")) {
				return R.string.error_file_not_found;
			}
			else if (message.equals("PROTECTED_FILE_NOT_SUPPORTED")) {
				return R.string.error_protected_file;
			}
			else if (message.equals("FILE_NOT_COMPATIBLE")) {
				return R.string.error_file_not_compatible;
			}
			else {
				Log.d("kuro_reader_unknown_err", "Error message: " + exp.getMessage());
			}
		}
		KuroReaderApp.getInstance().broadcastLog("Exception loading file -> message: " + exp.getMessage());

		if (exp instanceof IllegalArgumentException) {
			return R.string.error_file_not_found;
		}
		return -1;
	}

	@Override
	public void onActivityResult(Object result) {
		ActivityResult googleSigninResult = (ActivityResult) result;
		GoogleDriveSyncFragment fragment = (GoogleDriveSyncFragment) this.value;
		Intent intent;
		if ((intent = googleSigninResult.getData()) != null) {
			// Result code 0 is Activity.RESULT_CANCELED; the sign-in button is re-enabled so
			// sign-in can be retried.
			if (googleSigninResult.getResultCode() == 0) {
				fragment.signInButton.setEnabled(true);
				fragment.signInButton.setText(R.string.common_signin_button_text_long);
				s_2.c(fragment.getContext(),
						R.drawable.ic_error_outline,
						fragment.getString(R.string.menu_gd_login_cancelled), null);
			} else {
				// The account comes from the sign-in result; the fragment hears success or failure.
				GoogleAccountStandIn.accountFromResult(intent, fragment);
			}
		}
	}

	@Override
	public void showPredictiveInfo() {
		((ComicInfoFragment)this.value).requireActivity().getSupportFragmentManager().popBackStack("ComicInfoPredictiveFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public void addFolder(FolderEntry folder) {
		// m0 runs even for a null or duplicate folder, before the early return.
		FolderManagerDialog dialog = (FolderManagerDialog) value;
		dialog.hideAddFolderPanel();
		if (folder == null || new LoadingHolder().folders.contains(new LibraryFolder(folder.path, false))) {
			return;
		}
		LibraryFolder record = new LibraryFolder(folder.path, false);
		// The record is saved before the list is updated; a failure updating the list is only
		// printed, and the snackbar still shows.
		LoadingHolder store = new LoadingHolder();
		((ArrayList) store.folders).add(record);
		store.save();
		try {
			dialog.folderAdapter.add(new LibraryFolder(folder.path, false));
			dialog.folderAdapter.notifyDataSetChanged();
			dialog.rootView.findViewById(R.id.nofolder_tip).setVisibility(dialog.folderAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ViewGroup parentLayout = (ViewGroup) dialog.rootView.findViewById(R.id.dialog_content);
		String msg = String.format(dialog.getString(R.string.folder_add_confirm), folder.name);
		View layout = ViewHelpers.inflate(parentLayout, R.layout.simple_snackbar_confirmation, null, false);
		ConfirmationSnackbar snackbar = new ConfirmationSnackbar(parentLayout, layout);

		(layout.findViewById(R.id.snackbar_action)).setOnClickListener(
				new DismissClickListener(snackbar, 1));
		View view = snackbar.getView();
		if(view.findViewById(R.id.snackbar_text) instanceof TextView)
		{
			TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
			textView.setText(msg);
		}
		snackbar.show();
	}

	@Override
	public void onItemSelected(BrowserItem path) {
		LibraryGridFragment activity = (LibraryGridFragment) value;

		try {
			String file = path.path;

			if (file != null && !file.isEmpty()) {
				// A trailing slash is dropped so the path compares equal to stored folder paths.
				if (file.charAt(file.length() - 1) == '/') {
					file = file.substring(0, file.length() - 1);
				}
				if(activity.folder != null && file.equals(activity.folder.path))
					activity.openFolder(activity.folder);
				FolderItem frag = null;
				ArrayList folders = activity.folderItems;
				for (int i = 0; i < folders.size(); i++) {
					FolderItem candidate = (FolderItem) folders.get(i);
					if(file.equals(candidate.path)) {
						frag = candidate;
						break;
					}
				}
				// A path not in the list opens as a placeholder folder with id -1 and count 0.
				if(frag == null) {
					frag = new FolderItem();
					frag.id = -1;
					frag.count = 0;
					frag.name = Utils.getFileName(file);
					frag.path = file;
				}
				activity.openFolder(frag);
			}
		}
		catch (Exception e) {e.printStackTrace();}
	}

    @Override
	public void enableDoublePageAutomap()
    {
        ComicPagerFragment activity = (ComicPagerFragment) value;
        SharedPreferences.Editor editor = (SharedPreferences.Editor) activity.prefs.editor;

        editor.putBoolean("double_page_automap", true);
        editor.apply();
        editor.commit();

        KuroReaderApp.getInstance().preferences.putBoolean("DialogShow_double_page", false);
    }
	@Override
	public void onCancel() {
		FolderManagerDialog dialog = (FolderManagerDialog) value;
		dialog.hideAddFolderPanel();
	}
}
