/*
 * A single holder whose one field, value, stands in for whatever object the current role needs,
 * and each method casts value to the type that role expects. One instance serves as reader-button,
 * sign-in, folder-dialog and library-browser callbacks, as an exception-to-message mapper, as an
 * IDEA block cipher, as a dispatcher over packet parsers and as a wrapper around a
 * ContentInfo.Builder. The caller must first store the matching object in value, through a
 * constructor or the field; a call from another role then fails with a ClassCastException. For the
 * cipher, init must run before processBlock, because init replaces value with the subkey array.
 */
package app.misc;

import org.bouncycastle.crypto.params.KeyParameter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import widgets.MessageToast;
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
import android.content.ClipData;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContentInfo;
import db.PacketException;
import packets.PacketParser;
import protocol.Packet;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.CryptoServicePurpose;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.OutputLengthException;
import org.bouncycastle.util.Arrays;
import com.google.api.services.drive.model.File;

public class DataHolder implements Listener, ActionCallback, StateListener,
		Action, PacketParser, ActivityResultCallback,
		ComicSource {
    /**
     * Shared by every role below; its runtime type decides which methods can be called without a
     * ClassCastException.
     */
    public Object value;

	public DataHolder() {
	}
	public DataHolder(Object any) {
		value = any;
	}

	/**
	 * Sets next from the flag and forces previous on; setPrevEnabled mirrors this, so each call
	 * leaves the other button enabled.
	 */
	@Override
	public void setNextEnabled(boolean enabled) {
		((ReaderController)value).host.prevButton.setEnabled(true);
		((ReaderController)value).host.nextButton.setEnabled(enabled);
	}
	@Override
	public void setPrevEnabled(boolean enabled) {
		((ReaderController)value).host.prevButton.setEnabled(enabled);
		((ReaderController)value).host.nextButton.setEnabled(true);
	}
	@Override
	public void setNextDisabled(){
		((ReaderController)value).host.prevButton.setEnabled(true);
		((ReaderController)value).host.nextButton.setEnabled(false );
	}

	/**
	 * Returns a string resource for the wrapped exception by exact, case-sensitive message match,
	 * and -1 when nothing fits, so callers must test for -1 before resolving the resource. A
	 * recognised message returns before the broadcast log, while a null message skips matching
	 * entirely.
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

		// Fallback after logging: an IllegalArgumentException with message "bad" is logged,
		// broadcast and mapped to file-not-found, while any other unrecognised exception yields
		// -1.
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
			// A result code of 0 is Activity.RESULT_CANCELED, so the button is restored; a null
			// data intent falls through and changes nothing.
			if (googleSigninResult.getResultCode() == 0) {
				fragment.signInButton.setEnabled(true);
				fragment.signInButton.setText(R.string.common_signin_button_text_long);
				MessageToast.show(fragment.getContext(),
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
		FolderManagerDialog dialog = (FolderManagerDialog) value;
		// The panel is hidden first, so it closes even when the folder is null or already present
		// and the method returns early.
		dialog.hideAddFolderPanel();
		if (folder == null || new LoadingHolder().folders.contains(new LibraryFolder(folder.path, false))) {
			return;
		}
		LibraryFolder record = new LibraryFolder(folder.path, false);
		LoadingHolder store = new LoadingHolder();
		store.folders.add(record);
		// The record is saved before the adapter is touched, so a failing adapter update, which is
		// caught below, still leaves the folder stored and the snackbar shown.
		store.save();
		try {
			dialog.folderAdapter.add(new LibraryFolder(folder.path, false));
			dialog.folderAdapter.notifyDataSetChanged();
			// The tip shows only when the adapter holds no folders.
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
		// Text is set only when the found view is a TextView.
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
				// Drops one trailing slash so paths compare equal, for example "/comics/" becomes
				// "/comics".
				if (file.charAt(file.length() - 1) == '/') {
					file = file.substring(0, file.length() - 1);
				}
				// When the path is the current folder this opens it and still goes on to the
				// lookup below, so openFolder can run twice for one selection.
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
				// A path not among the listed folder items gets a new item with id -1 and count 0,
				// named from the path's last segment.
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
        SharedPreferences.Editor editor = activity.prefs.editor;

        editor.putBoolean("double_page_automap", true);
        editor.apply();
        editor.commit();

        // Clears the preference flag named for the double-page dialog once automapping is on.
        KuroReaderApp.getInstance().preferences.putBoolean("DialogShow_double_page", false);
    }
	@Override
	public void onCancel() {
		FolderManagerDialog dialog = (FolderManagerDialog) value;
		dialog.hideAddFolderPanel();
	}

	/**
	 * Bytes per cipher block, also the number of 16-bit words read from the key to seed the
	 * schedule.
	 */
	private static final int BLOCK_SIZE = 8;

	private static final int MASK = 0xffff;

	private static final int BASE = 0x10001;

	private static final int KEY_LENGTH = 56;

	/**
	 * Big-endian: 0x1234 is written as 0x12 then 0x34, and bits above 16 are dropped, which lets
	 * callers pass unmasked sums.
	 */
	public static void writeShort(int x, byte[] out, int outOff) {
		out[outOff] = (byte)(x >>> 8);
		out[outOff + 1] = (byte)x;
	}

	/**
	 * Additive inverse modulo 65536, for example 1 gives 0xffff and 0 gives 0.
	 */
	public static int negate(int x) {
		return (0 - x) & 0xffff;
	}

	public static int readShort(int offset, byte[] in) {
		// The masks stop sign extension, so bytes 0xFF and 0x80 give 0xFF80 rather than a negative
		// value.
		return ((in[offset] << 8) & 0xFF00) + (in[offset + 1] & 0x00FF);
	}

	// expands the key (left-padded to 16 bytes) into 52 IDEA subkeys
	public static int[] generateSubkeys(byte[] in) {
		// 52 subkeys, six for each of eight rounds plus four for the output step.
		int[] enc = new int[52];

		// A 14-byte key is copied to offset 2 behind two zero bytes, and only the first 16 bytes
		// of a longer key are read.
		if (in.length < 16) {
			byte[] tmp = new byte[16];
			System.arraycopy(in, 0, tmp, tmp.length - in.length, in.length);
			in = tmp;
		}

		for (int i = 0; i < BLOCK_SIZE; i++) {
			enc[i] = readShort(i * 2, in);
		}

		// Each later subkey joins the low 7 bits of one earlier word with the high 9 bits of the
		// next, the word-level form of rotating the 128-bit key left by 25 bits. Positions 6 and 7
		// of each group of eight wrap back to the start of the preceding group.
		for (int i = BLOCK_SIZE; i < enc.length; i++) {
			int index = i & 0x7;

			if (index < 6) {
				enc[i] = ((enc[i - 7] & 0x7f) << 9 | enc[i - 6] >> 7) & MASK;
			}
			else if (index == 6) {
				enc[i] = ((enc[i - 7] & 0x7f) << 9 | enc[i - 14] >> 7) & MASK;
			}
			else {
				enc[i] = ((enc[i - 15] & 0x7f) << 9 | enc[i - 14] >> 7) & MASK;
			}
		}

		return enc;
	}

	// multiplication modulo 65537, where 0 stands for 65536
	public static int multiplyMod65537(int x, int y) {
		int t;

		// Zero stands for 65536, which is congruent to -1, so the product is 65537 - y, and the
		// mask maps 65536 back to 0.
		if (x == 0) {
			t = 0x010001 - y;
		}
		else if (y == 0) {
			t = 0x010001 - x;
		}
		else {
			// 65535 * 65535 overflows into the sign bit, but the unsigned shift below still reads
			// the true high word from the 32-bit pattern.
			int product = x * y;

			int lw = product & 0xffff;
			int hw = product >>> 16;

			// Since 65536 is congruent to -1, lw + hw*65536 reduces to lw - hw, and the +1 plus
			// the mask wrap a negative result. For x=2 and y=32768, lw=0 and hw=1, so t=0, which
			// encodes 65536.
			t = lw - hw + (lw < hw? 1 : 0);
		}

		return (t & 0xffff);
	}

	// multiplicative inverse modulo 65537
	public static int mulInverse(int x) {
		// 0, meaning 65536 or -1, and 1 are their own inverses.
		if (x < 2) return x;

		int t1 = BASE / x;
		int y  = BASE % x;

		// For x=2, t1=32768 and y=1, giving 32769, and 2*32769 = 65538, which is congruent to 1.
		if (y == 1) return (1 - t1) & MASK;

		int t0 = 1;
		int q;

		// Extended Euclid against 65537, alternating which remainder is reduced until one reaches
		// 1.
		do {
			q = x / y;
			x = x % y;
			t0 += q * t1;

			if (x == 1) return t0 & MASK;

			q = y / x;
			y = y % x;
			t1 += q * t0;
		} while (y != 1);

		return (1 - t1) & MASK;
	}



	public boolean handleActivityResult(int fragment, int resultCode, Bundle data){return false;}


	public void reset() {}




	public int getAgreementSize() {
		return KEY_LENGTH;
	}

	public int getBlockSize() {
		return BLOCK_SIZE;
	}

	public String getAlgorithmName() {
		return "IDEA";
	}

	public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
		// The same rounds encrypt and decrypt; only the subkey order set by init differs.
		int[] subkeys = (int[])this.value;
		if (subkeys == null) {
			throw new IllegalStateException("IDEA engine not initialised");
		} else if (inOff + 8 > in.length) {
			throw new DataLengthException("input buffer too short");
		} else if (outOff + 8 > out.length) {
			throw new OutputLengthException("output buffer too short");
		} else {
			int x0 = readShort(inOff, in);
			int x1 = readShort(inOff + 2, in);
			int x2 = readShort(inOff + 4, in);
			int x3 = readShort(inOff + 6, in);
			int keyOff = 0;

			// eight full rounds
			for (int round = 0; round < 8; round++) {
				int a = multiplyMod65537(x0, subkeys[keyOff]);
				// + binds tighter than &, so this is (x1 + key) & MASK.
				int b = x1 + subkeys[keyOff + 1] & MASK;
				int c = x2 + subkeys[keyOff + 2] & MASK;
				int d = multiplyMod65537(x3, subkeys[keyOff + 3]);
				int e = multiplyMod65537(c ^ a, subkeys[keyOff + 4]);
				int f = multiplyMod65537((b ^ d) + e & MASK, subkeys[keyOff + 5]);
				int t = MASK & e + f;
				x0 = a ^ f;
				x3 = d ^ t;
				// The two middle words cross each round, with x2 taking b's result and x1 taking
				// c's.
				x2 = b ^ t;
				x1 = c ^ f;
				keyOff += 6;
			}

			// output transformation
			writeShort(multiplyMod65537(x0, subkeys[keyOff]), out, outOff);
			// Swapping x2 and x1 back here undoes the last round's crossing; writeShort truncates
			// the sums.
			writeShort(x2 + subkeys[keyOff + 1], out, outOff + 2);
			writeShort(x1 + subkeys[keyOff + 2], out, outOff + 4);
			writeShort(multiplyMod65537(x3, subkeys[keyOff + 3]), out, outOff + 6);
			return 8;
		}
	}

	public void onEnd() {}

	// config. idea cipher
	public void init(boolean forEncryption, CipherParameters params) {
		if (!(params instanceof KeyParameter)) {
			throw new IllegalArgumentException("invalid parameter passed to IDEA init - " + params);
		}

		byte[] key = ((KeyParameter) params).getKey();
		int[] subkeys;
		if (forEncryption) {
			subkeys = generateSubkeys(key);
		} else {
			int[] enc = generateSubkeys(key);
			subkeys = new int[52];
			int mulKey = mulInverse(enc[0]);
			int addKey1 = negate(enc[1]);
			int addKey2 = negate(enc[2]);
			subkeys[51] = mulInverse(enc[3]);
			subkeys[50] = addKey2;
			subkeys[49] = addKey1;
			subkeys[48] = mulKey;
			int encOff = 4;

			int decOff = 48;
			// Each pass copies one round's two MA keys unchanged, then places the next round's
			// inverted and negated keys with the additive pair swapped to match the crossed middle
			// words.
			for (int round = 1; round < 8; round++) {
				mulKey = enc[encOff];
				subkeys[decOff - 1] = enc[encOff + 1];
				subkeys[decOff - 2] = mulKey;
				mulKey = mulInverse(enc[encOff + 2]);
				addKey1 = negate(enc[encOff + 3]);
				addKey2 = negate(enc[encOff + 4]);
				subkeys[decOff - 3] = mulInverse(enc[encOff + 5]);
				subkeys[decOff - 4] = addKey1;
				subkeys[decOff - 5] = addKey2;
				decOff -= 6;
				subkeys[decOff] = mulKey;
				encOff += 6;
			}

			// the last round keeps the additive keys in place
			mulKey = enc[encOff];
			subkeys[decOff - 1] = enc[encOff + 1];
			subkeys[decOff - 2] = mulKey;
			mulKey = mulInverse(enc[encOff + 2]);
			addKey1 = negate(enc[encOff + 3]);
			addKey2 = negate(enc[encOff + 4]);
			subkeys[decOff - 3] = mulInverse(enc[encOff + 5]);
			subkeys[decOff - 4] = addKey2;
			subkeys[decOff - 5] = addKey1;
			subkeys[decOff - 6] = mulKey;
		}

		// Replaces whatever value held, so this instance afterwards serves only as a cipher.
		this.value = subkeys;
		if ((Object) params instanceof CryptoServicePurpose) {
			throw new IllegalArgumentException("params should not be CryptoServicePurpose");
		}
	}

	public Packet read(byte[] data) throws PacketException, IOException {
		// Parsers are tried in array order and the first match wins; an empty array always ends in
		// the exception.
		for (PacketParser parser : (PacketParser[]) value) {
			if (parser.matches(data)) {
				return parser.read(data);
			}
		}
		throw new IOException("Unknown packet format received.");
	}

	public boolean matches(byte[] data) {
		for (PacketParser parser : (PacketParser[]) value) {
			if (parser.matches(data)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * ContentInfo.Builder exists only from API level 31, and the setters below forward to it.
	 */
	public DataHolder(ClipData clip,int flag) {
		value = new ContentInfo.Builder(clip, flag);
	}

	// put values to builder
	public void setExtras(Bundle extras) {
		((ContentInfo.Builder)value).setExtras(extras);
	}

	public void setFlags(int flags) {
		((ContentInfo.Builder)value).setFlags(flags);
	}

	public void setUri(Uri uri) {
		((ContentInfo.Builder)value).setLinkUri(uri);
	}
}
