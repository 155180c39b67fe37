/*
 * One object plays many unrelated callback roles. The kind field, set at construction, picks the
 * role, and value holds the object that role acts on: a ContentInfo for kind 1, an OutputStream
 * for kind 3, or a fragment or floating action button for the UI callbacks. Every interface method
 * casts value to the type it expects, so calling a method that belongs to another role fails with
 * a ClassCastException. As an ASN.1 writer, createEncoder picks the writer, and writeObject and
 * writeElements hand each primitive this object so it can call back into writeTag, writeLength and
 * writeBytes; the static size helpers predict how many bytes those calls emit. As a key generator,
 * l must store a SecureRandom in value before m builds a key pair from it.
 */
package app.image;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.ContentInfo;
import android.view.ViewGroup;

import asn1.Asn1Encodable;
import asn1.Asn1Primitive;
import asn1.DerOutput;
import asn1.DlOutput;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.utils.Utils;

import callbacks.LoadCallback;
import callbacks.ProgressCallback;

import checks.Checks;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import contentcompat.ContentInfoSource;

import app.dialog.CoverSelectorFragment;

import dialog.DismissCallback;

import app.reader5.ComicPagerFragment;
import fragments.CompletionRunnable;
import app.reader5.LibraryFragment;
import app.reader5.LibraryGridFragment;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import keygen.KeyGenParams;

import keyparams.AgreementParameters;
import keyparams.PrivateKeyParameters;
import keyparams.PublicKeyParameters;

import navigation.BackCallback;

import org.bouncycastle.crypto.i0_2;
import org.bouncycastle.crypto.o_2;

import popup.PopupState;

import app.reader.adapter.ReaderController;

import sizing.SizeProvider;

import status.StatusFilter;

import statuscodes.StatusSource;

import tasks.ProgressRunnable;

public class Asn1Output implements ContentInfoSource, LoadCallback, SizeProvider, ProgressCallback, BackCallback,
        DismissCallback, i0_2, androidx.activity.result.b_2, StatusFilter, org.bouncycastle.crypto.b_2 {
    /**
     * Role selector: 1 marks a ContentInfo wrapper, which toString checks, 3 marks an ASN.1 output
     * stream, and 4 picks the LibraryFragment branch of onPredictiveBack.
     */
    public final int kind;
    /**
     * Target of the current role; it is not final because l replaces it with a SecureRandom.
     */
    public Object value;

    public Asn1Output(int kind) {
        this.kind = kind;
    }

    public Asn1Output(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Fixes kind at 1 so that toString prints the ContentInfoCompat form.
     */
    public Asn1Output(ContentInfo info) {
        this.kind = 1;
        // null check
        info.getClass();
        this.value = info;
    }

    @Override
    public void onCompleted() {
        // Calls back only when f() on the fragment returns non-null; otherwise the completion is
        // dropped. The runnable goes through runOnUiThread, so it runs on the UI thread whichever
        // thread reported completion.
        ComicPagerFragment comicPagerFragment = (ComicPagerFragment) value;
        if (comicPagerFragment.f() != null) {
            comicPagerFragment.f().runOnUiThread(new CompletionRunnable(this, 0));
        }
    }

    @Override
    public int getWidth() {
        // Width and height both return the collapsed size, so the button is measured as a square.
        return ((ExtendedFloatingActionButton) value).getCollapsedSize();
    }

    @Override
    public void c(Object obj) {
        androidx.activity.result.a_2 activityResult = (androidx.activity.result.a_2) obj;
        Intent intent = activityResult.b;
        // Ignores the result unless it carries an Intent and its a field equals -1; a missing data
        // Uri below also ends it quietly.
        if (intent == null || activityResult.a != -1) {
            return;
        }
        CoverSelectorFragment coverSelectorFragment = (CoverSelectorFragment) value;
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        try {
            // The loading indicator is switched on before the decode and off on both the success
            // path and the catch path, so it is cleared whether the decode succeeds or throws an
            // Exception.
            coverSelectorFragment.setLoading(true);
            coverSelectorFragment.showCropper(null, Utils.decodeStream(
                    coverSelectorFragment.j().getContentResolver().openInputStream(data)));
            coverSelectorFragment.setLoading(false);
        } catch (Exception e) {
            // A failure opening or decoding the stream is shown to the user with the exception
            // message instead of propagating to the caller.
            e.printStackTrace();
            coverSelectorFragment.setLoading(false);
            coverSelectorFragment.showErrorMessage(
                    R.string.error_image_not_loaded, e.getMessage(), null);
        }
    }

    @Override
    public int getHeight() {
        return ((ExtendedFloatingActionButton) value).getCollapsedSize();
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) value).getClip();
    }

    @Override
    public boolean matches(long code) {
        // This one fixed code is accepted without consulting the source; every other code goes to
        // the source's filter.
        if (code == 3221226071L) {
            return true;
        }
        StatusSource statusSource = (StatusSource) value;
        return statusSource.getFilter().matches(code);
    }

    @Override
    public void onPredictiveBack() {
        // Kind 4 wraps a LibraryFragment; every other kind is treated as a LibraryGridFragment,
        // and each passes its own label to R.
        switch (kind) {
            case 4:
                ((LibraryFragment) value)
                        .l().R("CategoryExpandedPredictive");
                return;
            default:
                ((LibraryGridFragment) value)
                        .l().R("ComicListFolderTreePred");
                return;
        }
    }

    @Override
    public int getPaddingEnd() {
        // Start and end padding both use the collapsed padding, so they are symmetric.
        return ((ExtendedFloatingActionButton) value).getCollapsedPadding();
    }

    @Override
    public int getPaddingStart() {
        return ((ExtendedFloatingActionButton) value).getCollapsedPadding();
    }

    @Override
    public void onProgress(int progress) {
        ComicPagerFragment comicPagerFragment;
        comicPagerFragment = (ComicPagerFragment) value;
        // Uses the same null guard as onCompleted; the progress value travels inside a
        // ProgressRunnable posted to the UI thread.
        if (comicPagerFragment.f() != null) {
            comicPagerFragment.f().runOnUiThread(new ProgressRunnable(
                    progress, 5, this));
        }
    }

    @Override
    public void i(org.bouncycastle.crypto.g params, byte[] out, int offset) {
        Checks.checkNotNull(params);
        throw null;
    }

    @Override
    public void init(org.bouncycastle.crypto.g params) {
        AgreementParameters agreementParameters;
        agreementParameters = (AgreementParameters) params;
        {
            throw null;
        }
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) value)
                .getFlags();
    }

    @Override
    public ContentInfo getContentInfo() {
        // Returns the wrapped object itself; the other ContentInfo getters read from the same
        // instance.
        return (ContentInfo) value;
    }

    @Override
    public void l(KeyGenParams entropyProvider) {
        // Keeps the SecureRandom from the parameters in value. m reads it back, so this must run
        // before m.
        value = (SecureRandom) entropyProvider.random;
        ((org.bouncycastle.crypto.l_2) o_2.e.get()).getClass();
    }

    @Override
    public org.bouncycastle.crypto.m_2 m() {
        // Builds a private key from the stored random, derives the matching public key from it,
        // and returns both as one pair.
        PrivateKeyParameters generator = new PrivateKeyParameters((SecureRandom) value);
        PublicKeyParameters parameters = generator.generatePublicKey();
        return new org.bouncycastle.crypto.m_2(parameters, generator);
    }

    @Override
    public int getSource() {
        return ((ContentInfo) value).getSource();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // A square of the collapsed size, matching getWidth and getHeight.
        ExtendedFloatingActionButton extendedFloatingActionButton =
                (ExtendedFloatingActionButton) value;
        int collapsedSize = extendedFloatingActionButton.getCollapsedSize();
        return new ViewGroup.LayoutParams(collapsedSize, collapsedSize);
    }

    /**
     * Follows the popup state to its controller, then to the controller's pager fragment, and asks
     * that fragment's host to go back; each hop is a cast that fails if the chain holds other
     * types.
     */
    @Override
    public void onDismiss() {
        ((ComicPagerFragment) ((ReaderController) ((PopupState) value).controller)
                .fragment).host.onBackPressed();
    }

    @Override
    public int p() {
        // Returns twice the p() value of the wrapped object.
        return ((i0_2) value).p() * 2;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public String toString() {
        // Only kind 1 gets a custom string; every other role falls back to Object.toString.
        switch (kind) {
            case 1:
                return "ContentInfoCompat{" + (ContentInfo) value + "}";
            default:
                return super.toString();
        }
    }

    public DerOutput toDerStream() {
        // Both conversions keep kind 3 and write to the same OutputStream as this writer.
        return new DerOutput(3, (OutputStream) value);
    }

    public DlOutput toDlStream() {
        return new DlOutput(3, (OutputStream) value);
    }

    public static Asn1Output createEncoder(String encoding, OutputStream outputStream) {
        // DER and DL pick the subclasses, compared case-sensitively. Any other name, including a
        // lowercase one, yields this base writer, and a null encoding throws NullPointerException.
        if (encoding.equals("DER")) {
            return new DerOutput(3, outputStream);
        }
        if (encoding.equals("DL")) {
            return new DlOutput(3, outputStream);
        }
        return new Asn1Output(3, outputStream);
    }

    public void writeByte(int b) throws IOException {
        ((OutputStream) value).write(b);
    }

    public void writeBytes(byte[] bytes, int offset, int length) throws IOException {
        ((OutputStream) value).write(bytes, offset, length);
    }

    public void writeElements(Asn1Encodable[] elements) throws IOException {
        // Converts each element to its primitive form and lets it encode itself through this
        // writer, in array order.
        for (Asn1Encodable element : elements) {
            Asn1Primitive primitive = element.toAsn1Primitive();
            primitive.encode(this, true);
        }
    }

    public void writeLength(int length) throws IOException {
        // Short form: lengths below 128 fit in one byte. Longer lengths use the long form, a count
        // byte with bit 0x80 set followed by the length in big-endian bytes, which are built
        // backwards from the end of the buffer.
        if (length < 128) {
            writeByte(length);
            return;
        }
        // Example, length 300 (0x012C): the loop stores 0x2C at index 4 and 0x01 at index 3,
        // leaving pos at 3. The count byte (5-3)|0x80 = 0x82 goes to index 2, and the 6-3 = 3
        // bytes 82 01 2C are written.
        byte[] bytes = new byte[5];
        int pos = 5;
        do {
            int next = pos - 1;
            bytes[next] = (byte) length;
            length >>>= 8;
            pos = next;
        } while (length != 0);
        int start = pos - 1;
        bytes[start] = (byte) ((5 - pos) | 0x80);
        writeBytes(bytes, start, 6 - pos);
    }

    public void writeObject(Asn1Primitive primitive) throws IOException {
        primitive.encode(this, true);
    }

    public void writeObjects(Asn1Primitive[] primitives) throws IOException {
        for (Asn1Primitive primitive : primitives) {
            primitive.encode(this, true);
        }
    }

    public void writeTag(int flags, int tagNo) throws IOException {
        // Tag numbers below 31 share one byte with the flags. Larger numbers write the flags ORed
        // with 31, then the number in base-128 groups, most significant first, with bit 0x80 set
        // on every group except the last.
        if (tagNo < 31) {
            writeByte(flags | tagNo);
            return;
        }
        // Example, tagNo 200: index 5 gets 200 & 127 = 0x48, one shift leaves 1 so index 4 gets
        // 0x81, and the flags byte goes to index 3. The three bytes from index 3 are then written.
        byte[] bytes = new byte[6];
        int pos = 5;
        bytes[5] = (byte) (tagNo & 127);
        while (tagNo > 127) {
            tagNo >>>= 7;
            pos--;
            bytes[pos] = (byte) ((tagNo & 127) | 128);
        }
        int start = pos - 1;
        bytes[start] = (byte) (flags | 31);
        writeBytes(bytes, start, 6 - start);
    }

    public void writeTagged(int tag, boolean withTag, byte[] contents) throws IOException {
        // Writes the tag byte when withTag is set, then a definite length taken from
        // contents.length, then the contents, so the length always matches what follows.
        writeTagIfDefinite(tag, withTag);
        writeLength(contents.length);
        writeBytes(contents, 0, contents.length);
    }

    public void writeTagIfDefinite(int tag, boolean withTag) throws IOException {
        if (withTag) {
            writeByte(tag);
        }
    }

    public void writeIndefinite(boolean withTag, int tag, Asn1Encodable[] elements) throws IOException {
        writeTagIfDefinite(tag, withTag);
        // Indefinite form: after the 0x80 length byte come the encoded elements and then two zero
        // bytes that close the contents.
        writeByte(0x80); // indefinite length
        writeElements(elements);
        writeByte(0); // end of contents octet
        writeByte(0); // end of contents length
    }

    public static int highTagNumberSize(int tagNo) {
        // Counts the bytes writeTag emits: one byte for the flags plus one per 7-bit group, so
        // tagNo 31 gives 2 and tagNo 200 gives 3.
        if (tagNo < 31) {
            return 1;
        }
        int numBytes = 2;
        while (true) {
            tagNo >>>= 7;
            if (tagNo == 0) {
                return numBytes;
            }
            numBytes++;
        }
    }

    public static int lengthOfLength(int length) {
        // Counts the bytes writeLength emits: one byte below 128, otherwise a count byte plus one
        // per 8-bit group, so 300 gives 3.
        if (length < 128) {
            return 1;
        }
        int numBytes = 2;
        while (true) {
            length >>>= 8;
            if (length == 0) {
                return numBytes;
            }
            numBytes++;
        }
    }

    public static int totalLength(int length, boolean withTag) {
        // Counts the tag as a single byte when withTag is set, plus the length octets and the
        // contents; length 300 with a tag gives 3 + 1 + 300 = 304.
        return lengthOfLength(length) + (withTag ? 1 : 0) + length;
    }
}
