package app.misc;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.biometric.u_2;
import androidx.emoji2.text.s_2;

import accessibility.LegacyNodeProvider;
import accessibility.ModernNodeProvider;
import accessibility.NodeInfo;

import actions.Action;

import api.ApiClient;

import app.image.Asn1Output;

import auth.SignInResult;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.fragment.GoogleDriveSyncFragment;
import br.com.telbetix.leitor_manga.utils.Utils;

import browser.ActionCallback;
import browser.BrowserItem;

import callbacks.ResultCallback;
import callbacks.StateListener;

import checks.Checks;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.api.services.drive.model.File;

import compat.ContentBuilders;

import completion.TaskSource;

import config.RequestConfig;

import content.ContentCallback;
import content.ContentSource;

import db.PacketException;

import decoders.StreamDecoder;

import app.dialog.FolderManagerDialog;

import drive.DriveService;
import drive.UploadRequest;

import entities.Folder;

import errors.StatusException;

import http.MediaContent;
import http.RequestHeaders;
import http.RequestInitializer;
import http.Transport;

import initializers.SimpleInitializer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import layout.ViewInflater;

import lists.BlacklistDialog;
import lists.FolderStore;

import loader.Listener;

import manager.SnackbarManager;

import math.Field448;

import model.FolderRecord;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.CryptoServicePurpose;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.OutputLengthException;
import org.bouncycastle.crypto.i0_2;
import org.bouncycastle.crypto.l_2;
import org.bouncycastle.crypto.o_2;
import org.bouncycastle.util.Arrays;

import packets.PacketParser;

import params.IdeaKeyParams;
import params.X448PrivateKey;
import params.X448PublicKey;

import protocol.Packet;

import app.reader.adapter.ReaderController;

import resource.DecodedResource;

import app.reader5.BatchDeleteFragment;
import app.reader5.ComicPagerFragment;
import screens.FolderListFragment;
import app.reader5.LibraryGridFragment;

import signin.SignInListener;

import snackbar.ConfirmationSnackbar;
import snackbar.DismissClickListener;

import source.ComicSource;
import source.FolderEntry;

import status.StatusMapper;

import strings.StringUtil;

import tasks.FailureListener;
import tasks.ListenerEntry;
import tasks.MainThreadExecutor;
import tasks.SuccessListener;
import tasks.TaskRunners;

import text.Messages;

import upload.MediaUploader;

import wrappers.StreamWrapper;

public class DataHolder implements ContentCallback,
		Listener, ActionCallback, StateListener, ResultCallback,
		Action, PacketParser, ActivityResultCallback,
		i0_2, ComicSource, org.bouncycastle.crypto.d {
    /**
     * Each constructor and role stores a different type here; every method casts value to the type
     * its role expects, so a method of another role throws ClassCastException.
     */
    public Object value;

	private static final int BLOCK_SIZE = 8;
	private static final int MASK = 0xffff;
	private static final int BASE = 0x10001;
	private static final int KEY_LENGTH = 56;

	public DataHolder() {
	}
	/**
	 * Any API value other than 19 picks the node provider for the running SDK level; 19 leaves
	 * value null.
	 */
	public DataHolder(int API){
		switch (API){
			default:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					this.value = new ModernNodeProvider(this);
				} else {
					this.value = new LegacyNodeProvider(this);
				}
				break;
			case 19:
				value = null;
				((l_2) o_2.e.get()).getClass();
				break;
		}
	}
	public DataHolder(ClipData clip,int flag) {
		value = ContentBuilders.create(clip, flag);
	}
	public DataHolder(Object any) {
		value = any;
	}

	/**
	 * Big-endian; only the low 16 bits are written, so 0xFFFF + 2 = 0x10001 comes out as 0x0001.
	 */
	public static void writeShort(int x, byte[] out, int outOff) {
		out[outOff] = (byte)(x >>> 8);
		out[outOff + 1] = (byte)x;
	}

	/**
	 * Additive inverse mod 65536: negate(1) = 0xFFFF, negate(0) = 0.
	 */
	public static int negate(int x) {
		return (0 - x) & 0xffff;
	}

	/**
	 * The masks stop sign extension, so bytes 0xFF, 0x01 give 0xFF01 rather than a negative int.
	 */
	public static int readShort(int offset, byte[] in) {
		return ((in[offset] << 8) & 0xFF00) + (in[offset + 1] & 0x00FF);
	}

	// expands the key (left-padded to 16 bytes) into 52 IDEA subkeys
	public static int[] generateSubkeys(byte[] in) {
		int[] enc = new int[52];

		// A short key is zero-padded on the left, so a 2-byte key lands in bytes 14 and 15; only
		// the first 16 bytes of a longer key are read.
		if (in.length < 16) {
			byte[] tmp = new byte[16];
			System.arraycopy(in, 0, tmp, tmp.length - in.length, in.length);
			in = tmp;
		}

		for (int i = 0; i < BLOCK_SIZE; i++) {
			enc[i] = readShort(i * 2, in);
		}

		// Each group of eight subkeys is the 128-bit key rotated left by 25 bits from the group
		// before: a word takes the low 7 bits of one earlier word and the high 9 bits of the next.
		for (int i = BLOCK_SIZE; i < enc.length; i++) {
			int index = i & 0x7;

			if (index < 6) {
				enc[i] = ((enc[i - 7] & 0x7f) << 9 | enc[i - 6] >> 7) & MASK;
			}
			else if (index == 6) {
				// Indexes 6 and 7 wrap around inside the previous group of eight, so they reach
				// back 14 and 15 places.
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

		// A zero operand stands for 65536, which is -1 mod 65537, so the product is 65537 minus
		// the other operand; with both zero, 65537 & 0xffff = 1, matching 65536 * 65536 mod 65537.
		if (x == 0) {
			t = 0x010001 - y;
		}
		else if (y == 0) {
			t = 0x010001 - x;
		}
		else {
			// x * y can overflow int, but the unsigned shift and the mask still split the 32-bit
			// pattern correctly.
			int product = x * y;

			int lw = product & 0xffff;
			int hw = product >>> 16;

			// Because 65536 is -1 mod 65537, hi * 65536 + lo reduces to lo - hi; the extra 1 plus
			// the final mask adds 65537 when that difference is negative. A result of 65536 masks
			// to 0, its own encoding.
			t = lw - hw + (lw < hw? 1 : 0);
		}

		return (t & 0xffff);
	}

	// multiplicative inverse modulo 65537
	public static int mulInverse(int x) {
		// 0 (standing for -1) and 1 are their own inverses. Example: mulInverse(2) hits y == 1 at
		// once and returns (1 - 32768) & 0xFFFF = 32769, and 2 * 32769 = 65538 ≡ 1.
		if (x < 2) return x;

		int t1 = BASE / x;
		int y  = BASE % x;

		if (y == 1) return (1 - t1) & MASK;

		int t0 = 1;
		int q;

		// Extended Euclid with 65537 kept implicit; t0 and t1 track the coefficients, and
		// subtracting from 1 turns a negative coefficient positive.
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

	@Override
	public void reset() {}

	@Override
	public ContentSource build() {
		return new ContentSource(new Asn1Output(((ContentInfo.Builder)value).build()));
	}

	// put values to builder
	@Override
	public void setExtras(Bundle extras) {
		ContentBuilders.setExtras((ContentInfo.Builder)value,extras);
	}

	@Override
	public void setFlags(int flags) {
		ContentBuilders.setFlags((ContentInfo.Builder)value,flags);
	}

	@Override
	public void setUri(Uri uri) {
		ContentBuilders.setLinkUri((ContentInfo.Builder)value,uri);
	}

	public NodeInfo getFragmentForTab(int position){return null;};
	public NodeInfo getFragmentAt(int position){return null;};
	public boolean handleActivityResult(int fragment, int resultCode, Bundle data){return false;};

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
		if ((intent = googleSigninResult.b) != null) {
			// Result code 0 is Activity.RESULT_CANCELED; the sign-in button is re-enabled so
			// sign-in can be retried.
			if (googleSigninResult.a == 0) {
				fragment.signInButton.setEnabled(true);
				fragment.signInButton.setText(R.string.common_signin_button_text_long);
				s_2.c(fragment.j(),
						R.drawable.ic_error_outline,
						fragment.n(R.string.menu_gd_login_cancelled), null);
			} else {
				u_2 unused = BlacklistDialog.instance;
				Status status = (Status) intent.getParcelableExtra("googleSignInStatus");

				GoogleSignInAccount account = (GoogleSignInAccount) intent.getParcelableExtra("googleSignInAccount");
				SignInResult signInResult;
				// Without an account the result fails, with the intent's status or a default one.
				if (account == null) {
					signInResult = new SignInResult(null, status == null ? Status.q : status);
				} else {
					signInResult = new SignInResult(account, Status.h);
				}
				Status status2 = signInResult.status;
				GoogleSignInAccount signedIn;
				TaskSource source;
				// The task holds its result or exception before any listener is attached;
				// notifyListeners follows each registration.
				if (status2.a <= 0 && (signedIn = signInResult.account) != null) {
					source = new TaskSource(1);
					source.setResult(signedIn);
				} else {
					StatusException error = StatusMapper.toException(status2);
					source = new TaskSource(1);
					source.setException(error);
				}
				androidx.activity.o_2 call = (androidx.activity.o_2) source.task;
				SignInListener successListener = new SignInListener(fragment);
				MainThreadExecutor executor = TaskRunners.MAIN;
				call.h(new ListenerEntry((Executor) executor, (SuccessListener) successListener));
				source.notifyListeners();
				SignInListener failureListener = new SignInListener(fragment);
				call.h(new ListenerEntry((Executor) executor, (FailureListener) failureListener));
				source.notifyListeners();
			}
		}
	}

	@Override
	public int getAgreementSize() {
		return KEY_LENGTH;
	}

	// X448 agreement: Montgomery ladder over the peer's point with the clamped private scalar
	@Override
	public void calculateAgreement(CipherParameters publicKey, byte[] buf, int off) {
		X448PrivateKey privateKey = (X448PrivateKey)value;
		X448PublicKey peerKey = (X448PublicKey)publicKey;

		byte[] point = new byte[56];
		System.arraycopy(peerKey.encoded, 0, point, 0, 56);
		byte[] scalarBytes = privateKey.encoded;
		int[] scalar = new int[14];
		for(int i = 0; i < 14; ++i) {
			int byteOff = i * 4;
			scalar[i] = (scalarBytes[byteOff] & 0xFF) |
					(scalarBytes[byteOff + 1] & 0xFF) << 8 |
					(scalarBytes[byteOff + 2] & 0xFF) << 16 |
					scalarBytes[byteOff + 3] << 24;
		}
		// Clamping clears the two low bits, making the scalar a multiple of the cofactor 4, and
		// sets bit 447.
		scalar[0] &= -4;
		scalar[13] |= Integer.MIN_VALUE;
		int[] u = new int[16];
		// Splits the 56-byte little-endian u-coordinate into 16 limbs of 28 bits, two limbs per 7
		// bytes.
		Field448.decodeLimbs(0, 0, point, u);
		Field448.decodeLimbs(7, 2, point, u);
		Field448.decodeLimbs(14, 4, point, u);
		Field448.decodeLimbs(21, 6, point, u);
		Field448.decodeLimbs(28, 8, point, u);
		Field448.decodeLimbs(35, 10, point, u);
		Field448.decodeLimbs(42, 12, point, u);
		Field448.decodeLimbs(49, 14, point, u);
		int[] x2 = new int[16];
		Field448.reduceInto(0, 0, u, x2);
		int[] z2 = new int[16];
		z2[0] = 1;
		int[] x3 = new int[16];
		x3[0] = 1;
		int[] z3 = new int[16];
		int[] t1 = new int[16];
		int[] t2 = new int[16];
		// The pairs start swapped (x2:z2 holds u, x3:z3 the identity) and swap = 1 undoes that on
		// the first step, so bit 447, always set after clamping, needs no iteration; the loop
		// handles bits 446 down to 2.
		int bit = 447;
		int swap = 1;
		while (true) {
			Field448.add(x3, z3, t1);
			Field448.mul(x3, z3, x3);
			Field448.add(x2, z2, z3);
			Field448.mul(x2, z2, x2);
			Field448.sub(t1, x2, t1);
			Field448.sub(x3, z3, x3);
			Field448.square(z3, z3);
			Field448.square(x2, x2);
			Field448.mul(z3, x2, t2);
			// 39082 is (156326 + 2) / 4, the ladder constant of curve448.
			Field448.mulSmall(39082, t2, z2);
			Field448.add(z2, x2, z2);
			Field448.sub(z2, t2, z2);
			Field448.sub(x2, z3, x2);
			Field448.mul(t1, x3, z3);
			Field448.add(t1, x3, x3);
			Field448.square(x3, x3);
			Field448.square(z3, z3);
			Field448.sub(z3, u, z3);
			int keyBit = scalar[(--bit) >>> 5] >>> (bit & 0x1F) & 1;
			// Swapping only when the new bit differs from the previous one keeps the swap pattern
			// free of key-dependent branches.
			swap ^= keyBit;
			Field448.cswap(swap, x2, x3);
			Field448.cswap(swap, z2, z3);
			swap = keyBit;
			if (bit < 2) {
				break;
			}
		}
		// The two low scalar bits are always 0 after clamping, so they become two plain doublings.
		for (int i = 0; i < 2; ++i) {
			int[] t3 = new int[16];
			int[] t4 = new int[16];
			Field448.add(x2, z2, t3);
			Field448.mul(x2, z2, t4);
			Field448.square(t3, t3);
			Field448.square(t4, t4);
			Field448.sub(t3, t4, x2);
			Field448.mul(t3, t4, t3);
			Field448.mulSmall(39082, t3, z2);
			Field448.add(z2, t4, z2);
			Field448.sub(z2, t3, z2);
		}
		Field448.invert(z2, z2);
		Field448.sub(x2, z2, x2);
		Field448.addScalar(x2, 1);
		Field448.addScalar(x2, -1);
		Field448.encodeTo(buf, off, x2);
		// An all-zero secret comes from a small-order peer point and is rejected.
		if (Arrays.areAllZeroes(buf, off, 56)) {
			throw new IllegalStateException("X448 agreement failed");
		}

	}

	@Override
	public void init(CipherParameters params) {
		value = (X448PrivateKey) params;
		((l_2) o_2.e.get()).getClass();
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public int getBlockSize() {
		return BLOCK_SIZE;
	}

	// config. idea cipher
	@Override
	public void init(boolean forEncryption, CipherParameters params) {
		if (!(params instanceof IdeaKeyParams)) {
			throw new IllegalArgumentException(Messages.concat("invalid parameter passed to IDEA init - ", params));
		}

		byte[] key = ((IdeaKeyParams)params).key;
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
			// Middle groups swap the two additive keys because every round exchanges x1 and x2.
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

		this.value = subkeys;
		if ((Object) params instanceof CryptoServicePurpose) {
			throw new IllegalArgumentException("params should not be CryptoServicePurpose");
		} else {
			((l_2) o_2.e.get()).getClass();
		}
	}

	@Override
	public String getAlgorithmName() {
		return "IDEA";
	}

	/**
	 * value must hold the subkey array from init; each call transforms exactly one 8-byte block
	 * and returns 8.
	 */
	@Override
	public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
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
				// + binds tighter than &, so this is (x1 + key) & MASK, addition mod 65536.
				int b = x1 + subkeys[keyOff + 1] & MASK;
				int c = x2 + subkeys[keyOff + 2] & MASK;
				int d = multiplyMod65537(x3, subkeys[keyOff + 3]);
				int e = multiplyMod65537(c ^ a, subkeys[keyOff + 4]);
				int f = multiplyMod65537((b ^ d) + e & MASK, subkeys[keyOff + 5]);
				int t = MASK & e + f;
				x0 = a ^ f;
				x3 = d ^ t;
				x2 = b ^ t;
				// x1 and x2 leave each round swapped; the output step reads x2 before x1 to undo
				// the last swap.
				x1 = c ^ f;
				keyOff += 6;
			}

			// output transformation
			writeShort(multiplyMod65537(x0, subkeys[keyOff]), out, outOff);
			// The sum can exceed 16 bits; writeShort keeps only the low 16, giving addition mod
			// 65536.
			writeShort(x2 + subkeys[keyOff + 1], out, outOff + 2);
			writeShort(x1 + subkeys[keyOff + 2], out, outOff + 4);
			writeShort(multiplyMod65537(x3, subkeys[keyOff + 3]), out, outOff + 6);
			return 8;
		}
	}

	@Override
	public void onEnd() {}

	@Override
	public Packet read(byte[] data) throws PacketException, IOException {
		// Parsers are tried in array order and the first match reads the data, so with overlapping
		// formats the earlier parser wins; no match throws IOException.
		for (PacketParser parser : (PacketParser[]) value) {
			if (parser.matches(data)) {
				return parser.read(data);
			}
		}
		throw new IOException("Unknown packet format received.");
	}

	@Override
	public boolean matches(byte[] data) {
		for (PacketParser parser : (PacketParser[]) value) {
			if (parser.matches(data)) {
				return true;
			}
		}
		return false;
	}

	// builds a POST upload request for the given file
	public UploadRequest buildUploadRequest(File photo, MediaContent defaultConverter) {
		String url = StringUtil.append(new StringBuilder("/upload/"), ((DriveService)this.value).servicePath, "files");
		UploadRequest uploadRequest = new UploadRequest(
				(DriveService)this.value, "POST", url, photo, File.class);
		ApiClient apiRequest = uploadRequest.client;
		RequestConfig config = apiRequest.config;
		String s = apiRequest.applicationName;
		RequestInitializer converter = (RequestInitializer) config.initializer;

		// Without an application name the config's initializer is passed on unchanged, possibly
		// null.
		if (s != null) {
			if (converter == null) {
				converter = new SimpleInitializer(s, 1);
			} else {
				converter = new FolderStore(converter, s, 13);
			}
		}

		MediaUploader content = new MediaUploader(defaultConverter, (Transport) config.transport, converter);
		uploadRequest.uploader = content;
		s = uploadRequest.method;
		boolean isMultipart = s.equals("POST") || s.equals("PUT") || s.equals("PATCH");

		// Throws for any method other than POST, PUT or PATCH; this request is always POST.
		Checks.checkArgument(isMultipart);
		content.method = s;
		RequestHeaders interceptor = uploadRequest.headers;
		if (interceptor != null) {
			uploadRequest.uploader.headers = interceptor;
		}

		return uploadRequest;
	}

	@Override
	public void showPredictiveInfo() {
		((BatchDeleteFragment)this.value).parent.l().R("ComicInfoPredictiveFragment");
	}

	@Override
	public String getId() {
		return ((StreamDecoder)value).getId();
	}

	@Override
	public DecodedResource decode(int width, int height, Object source) throws IOException {
		InputStream stream = (InputStream) source;
		return ((StreamDecoder)value).decodeStream(width, height, new StreamWrapper(stream, null));
	}

	@Override
	public void addFolder(FolderEntry folder) {
		// m0 runs even for a null or duplicate folder, before the early return.
		FolderManagerDialog dialog = (FolderManagerDialog) value;
		dialog.m0();
		if (folder == null || FolderStore.contains(FolderRecord.from(folder))) {
			return;
		}
		FolderRecord record = FolderRecord.from(folder);
		// The record is saved before the list is updated; a failure updating the list is only
		// printed, and the snackbar still shows.
		FolderStore store = new FolderStore();
		((ArrayList) store.items).add(record);
		store.save();
		try {
			dialog.folderAdapter.add(FolderRecord.from(folder));
			dialog.folderAdapter.notifyDataSetChanged();
			dialog.dialogView.findViewById(R.id.nofolder_tip).setVisibility(dialog.folderAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ViewGroup parentLayout = (ViewGroup) dialog.dialogView.findViewById(R.id.dialog_content);
		String msg = String.format(dialog.n(R.string.folder_add_confirm), folder.name);
		SnackbarManager manager = ConfirmationSnackbar.MANAGER;
		View layout = ViewInflater.inflate(parentLayout, R.layout.simple_snackbar_confirmation, null, false);
		ConfirmationSnackbar snackbar = new ConfirmationSnackbar(parentLayout, layout);

		(layout.findViewById(R.id.snackbar_action)).setOnClickListener(
				new DismissClickListener(snackbar, 1));
		View view = snackbar.view;
		if(view.findViewById(R.id.snackbar_text) instanceof TextView)
		{
			TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
			textView.setText(msg);
		}
		snackbar.show();
	}

	@Override
	public void onItemSelected(BrowserItem path) {
		FolderListFragment activity = (FolderListFragment) ((LibraryGridFragment) value).folderList;

		try {
			String file = path.path;

			if (file != null && !file.isEmpty()) {
				// A trailing slash is dropped so the path compares equal to stored folder paths.
				if (file.charAt(file.length() - 1) == '/') {
					file = file.substring(0, file.length() - 1);
				}
				if(file.equals(activity.selectedFolder.path))
					activity.openFolder(activity.selectedFolder);
				Folder frag = null;
				ArrayList folders = activity.folders;
				for (int i = 0; i < folders.size(); i++) {
					Folder candidate = (Folder) folders.get(i);
					if(file.equals(candidate.path)) {
						frag = candidate;
						break;
					}
				}
				// A path not in the list opens as a placeholder folder with id -1 and count 0.
				if(frag == null) {
					frag = new Folder();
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

        KuroReaderApp.getInstance().preferences.setBoolean("DialogShow_double_page", false);
    }
	@Override
	public void onCancel() {
		FolderManagerDialog dialog = (FolderManagerDialog) value;
		dialog.m0();
	}
}
