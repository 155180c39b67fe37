package app.ui.util;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import qf.w0_2;

import app.dialog.DialogAction;
import app.dialog.GenerateCbzDialog;
import app.ui.ViewUpdateTask;
import app.net.HttpStatusException;
import app.misc.DataHolder;
import app.misc.TileDrawable;
import app.misc.TileLoadListener;

/**
 * One class serves several roles chosen by kind. Each method casts state to the type its role
 * expects, so calling a method meant for another role throws ClassCastException.
 */
public abstract class AbstractDecoder {

    public final int kind;
    public Object state;

    public AbstractDecoder(int i, Object obj) {
        this.kind = i;
        this.state = obj;
    }

    /**
     * This constructor leaves state null.
     */
    public AbstractDecoder(int i, boolean flag) {
        this.kind = i;
    }

    /**
     * Counting role: kind 0 with an empty SparseIntArray. The background task starts at once,
     * before the caller gets the object.
     */
    public AbstractDecoder(Bitmap bitmap) {
        this.kind = 0;
        this.state = new SparseIntArray();
        new Thread(new ViewUpdateTask(this, 2, bitmap)).start();
    }

    public AbstractDecoder(int i) {
        this.kind = i;
        // Kind 7 gets the pool list used by obtain, kind 10 a counter starting at 1, and every
        // other kind a LinkedHashMap.
        switch (i) {
            case 7:
                this.state = new LinkedList();
                return;
            case 10:
                this.state = new AtomicInteger(1);
                return;
            default:
                this.state = new LinkedHashMap();
                return;
        }
    }

    /** Reads the error body of a connection, or returns an empty string when there is none. */
    public static String readErrorBody(HttpURLConnection connection) {
        // getErrorStream returns null when the connection has no error body. The
        // try-with-resources closes the stream on every path.
        try (InputStream errorStream = connection.getErrorStream()) {
            if (errorStream == null) {
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            // Lines are joined with '\n' and then trimmed, so "a\nb\n" comes back as "a\nb". An
            // IOException yields the same empty string as having no body.
            return builder.toString().trim();
        } catch (IOException e) {
            return "";
        }
    }

    public void decode(nb.c_2 packet) throws IOException {
        if (accepts(packet)) {
            handle(packet);
        } else {
            ((AbstractDecoder) this.state).decode(packet);
        }
    }

    public qf.t_2 decodeChecked(byte[] data) throws IOException {
        qf.t_2 decoded = qf.t_2.r(data);
        checkType(decoded);
        return decoded;
    }

    public abstract void flush() throws IOException;

    @Override
    public boolean equals(Object obj) {
        switch (this.kind) {
            case 11:
                return this == obj;
            default:
                return super.equals(obj);
        }
    }

    public abstract int readFrom(ha.b_2 record) throws IOException;

    public abstract Object produce();

    public abstract Object transform(Object obj);

    /** Reuses a pooled object when one is available, otherwise produces a new one. */
    public Object obtain() {
        // Needs the kind 7 LinkedList. poll takes the oldest pooled object, and transform prepares
        // it before reuse.
        LinkedList pool = (LinkedList) this.state;
        if (pool.isEmpty()) {
            return produce();
        }
        return transform(pool.poll());
    }

    public abstract void writeTo(ha.b_2 record, com.google.api.client.util.w_2 output) throws IOException;

    public abstract ha.b_2 createRecord(ha.f_2 header, byte[] data);
    public abstract void handle(nb.c_2 packet) throws IOException;
    public abstract boolean accepts(nb.c_2 packet);

    public abstract void deliver(HttpStatusException httpStatusException);

    public abstract void onCode(int code);

    public abstract void onBytes(byte[] data);

    public abstract void onMessage(String str);

    public abstract void onConnectError(ConnectException connectException);

    public void dismissQuietly() {
        Fragment fragment = (GenerateCbzDialog) this.state;
        if (fragment != null) {
            // Does nothing while s() is false. Otherwise, when the dialog has a view, the action
            // is posted to that view's thread; with no view, a0 is called directly.
            if (!fragment.s()) {
                return;
            }
            GenerateCbzDialog cbzDialog = (GenerateCbzDialog) this.state;
            View view = cbzDialog.S0;
            if (view != null) {
                view.post(new DialogAction(this, 2));
            } else {
                cbzDialog.a0(false, false);
            }
        }
    }

    public void startTask() {
        new Thread(new ViewUpdateTask(this, 3, (String) this.state)).start();
    }

    public qf.t_2 readTagged(qf.z_2 taggedObject, boolean explicit) {
        // 128 is the ASN.1 context-specific tag class bit pattern. Other tag classes are rejected
        // before w is called.
        if (128 != taggedObject.b) {
            throw new IllegalStateException("this method only valid for CONTEXT_SPECIFIC tags");
        }
        qf.t_2 base = taggedObject.w(explicit, this);
        checkType(base);
        return base;
    }

    public qf.t_2 rejectConstructed(qf.w_2 sequence) {
        throw new IllegalStateException("unexpected implicit constructed encoding");
    }

    public qf.t_2 rejectPrimitive(w0_2 octets) {
        throw new IllegalStateException("unexpected implicit primitive encoding");
    }

    public void checkType(qf.t_2 object) {
        // state holds the expected Class. Any decoded object of another type is rejected with its
        // class name.
        if (!((Class) this.state).isInstance(object)) {
            throw new IllegalStateException("unexpected object: ".concat(object.getClass().getName()));
        }
    }

    public void incrementCount(int i) {
        SparseIntArray sparseIntArray = (SparseIntArray) this.state;
        // A key not yet present counts from 0, so its first call stores 1.
        sparseIntArray.put(i, sparseIntArray.get(i, 0) + 1);
    }

    public void dismissWithError(Exception exc) {
        Fragment fragment = (GenerateCbzDialog) this.state;
        if (fragment != null) {
            if (!fragment.s()) {
                return;
            }
            GenerateCbzDialog cbzDialog = (GenerateCbzDialog) this.state;
            View view = cbzDialog.S0;
            if (view != null) {
                view.post(new DialogAction(this, 1));
            } else {
                cbzDialog.a0(false, false);
            }
        }
    }

    public abstract void onHeaders(Map map);

    public void onReset() {
    }

    public void onBitmapLoaded(Bitmap bitmap, int i, int scale) {
        DataHolder dataHolder = (DataHolder) this.state;
        if (dataHolder != null) {
            TileDrawable tileDrawable = (TileDrawable) dataHolder.target;
            // With no tile grid yet, the bitmap is dropped and nothing is redrawn.
            if (tileDrawable.tiles != null) {
                int level = TileDrawable.sampleLevel(scale);
                e9.n_2[][] tiles = tileDrawable.tiles;
                e9.n_2 tile = tiles[level][i];
                // Only a tile in state 1 accepts the bitmap and moves to state 2. Bitmaps for
                // tiles in any other state are ignored, but the drawable is still invalidated.
                if (tile.b == 1) {
                    tile.d = bitmap;
                    tile.b = 2;
                    // The listener fires at most once, when a tile of the last level arrives.
                    // loadNotified blocks repeats.
                    if (level == tiles.length - 1 && !tileDrawable.loadCallbackDisabled && !tileDrawable.loadNotified) {
                        tileDrawable.loadNotified = true;
                        TileLoadListener loadListener = tileDrawable.loadListener;
                        if (loadListener != null) {
                            loadListener.onLoaded();
                        }
                    }
                }
                tileDrawable.invalidateSelf();
            }
        }
    }
}
