/*
 * AbstractDecoder is one class whose behaviour depends on an integer kind and an untyped state
 * object, and each method casts that state to the type it needs. The state can be a LinkedList
 * pool for obtain, a SparseIntArray of counters for incrementCount, a GenerateCbzDialog for the
 * two dismiss methods, a String for startTask, or a DataHolder wrapping a TileDrawable for
 * onBitmapLoaded. The constructor used decides which of these methods can run, and calling a
 * method whose type does not match the state throws ClassCastException. The empty callback methods
 * do nothing here unless a subclass overrides them.
 */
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
import java.util.LinkedList;
import java.util.Map;

import app.dialog.DialogAction;
import app.dialog.GenerateCbzDialog;
import app.ui.ViewUpdateTask;
import app.net.HttpStatusException;
import app.misc.DataHolder;
import app.misc.TileDrawable;
import app.misc.TileLoadListener;

import tile.Tile;

public class AbstractDecoder {

    /**
     * Kind 7 makes the constructor create the pool, and kind 11 changes equals. No other kind
     * changes behaviour in this class.
     */
    public final int kind;
    /**
     * Not final, so it can be replaced after construction, but its runtime type must still match
     * whichever methods are called afterwards.
     */
    public Object state;

    public AbstractDecoder(int kind, Object state) {
        this.kind = kind;
        this.state = state;
    }

    /**
     * The flag is ignored and state stays null, so every state-reading method here either throws
     * or does nothing for an instance built this way.
     */
    public AbstractDecoder(int kind, boolean flag) {
        this.kind = kind;
    }

    public AbstractDecoder(Bitmap bitmap) {
        this.kind = 0;
        this.state = new SparseIntArray();
        // The counter map is assigned before the thread starts, so the task receives this instance
        // with its state already set.
        new Thread(new ViewUpdateTask(this, 2, bitmap)).start();
    }

    /**
     * Kinds other than 7 leave state null.
     */
    public AbstractDecoder(int kind) {
        this.kind = kind;
        // Kind 7 gets the pool list used by obtain.
        if (kind == 7) {
            this.state = new LinkedList();
        }
    }

    /** Reads the error body of a connection, or returns an empty string when there is none. */
    public static String readErrorBody(HttpURLConnection connection) {
        // Try-with-resources closes the error stream on every path. HttpURLConnection returns null
        // here when there is no error body to read.
        try (InputStream errorStream = connection.getErrorStream()) {
            if (errorStream == null) {
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
            StringBuilder builder = new StringBuilder();
            String line;
            // Each line is re-joined with a newline, and trim then drops the trailing one. For
            // example, a body "a", "b" becomes "a\nb\n" and is returned as "a\nb".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString().trim();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Default factory used by obtain when the pool is empty. It yields null unless a subclass
     * overrides it.
     */
    public Object produce() {
        return null;
    }

    /**
     * Hook applied to an item taken from the pool before it is handed out. The default passes it
     * through unchanged.
     */
    public Object transform(Object obj) {
        return obj;
    }

    /** Reuses a pooled object when one is available, otherwise produces a new one. */
    public Object obtain() {
        // Needs the LinkedList from kind 7. poll takes the oldest item first, and nothing in this
        // method puts items back into the pool.
        LinkedList pool = (LinkedList) this.state;
        if (pool.isEmpty()) {
            return produce();
        }
        return transform(pool.poll());
    }

    /**
     * This and the other empty on- and deliver methods are callback hooks with no behaviour in
     * this class.
     */
    public void deliver(HttpStatusException httpStatusException) {
    }

    public void onCode(int code) {
    }

    public void onBytes(byte[] data) {
    }

    public void onMessage(String message) {
    }

    public void onConnectError(ConnectException connectException) {
    }

    public void dismissQuietly() {
        // A null state makes the method do nothing. The same cast is repeated on the next lines.
        Fragment fragment = (GenerateCbzDialog) this.state;
        if (fragment != null) {
            // Does nothing while the dialog is not added. Otherwise, when the dialog has a view, the
            // action is posted to that view's thread; with no view, it is dismissed directly.
            if (!fragment.isAdded()) {
                return;
            }
            GenerateCbzDialog cbzDialog = (GenerateCbzDialog) this.state;
            View view = cbzDialog.getView();
            if (view != null) {
                // Posting runs DialogAction with code 2 on the view's UI queue instead of acting
                // immediately.
                view.post(new DialogAction(this, 2));
            } else {
                cbzDialog.dismiss();
            }
        }
    }

    public void startTask() {
        // Requires the state to be a String.
        new Thread(new ViewUpdateTask(this, 3, (String) this.state)).start();
    }

    public void incrementCount(int key) {
        SparseIntArray sparseIntArray = (SparseIntArray) this.state;
        // The default of 0 makes the first increment store 1. Key 5 absent becomes 1, and a second
        // call makes it 2.
        sparseIntArray.put(key, sparseIntArray.get(key, 0) + 1);
    }

    /**
     * Follows the same path as dismissQuietly but posts DialogAction code 1.
     */
    public void dismissWithError(Exception exc) {
        Fragment fragment = (GenerateCbzDialog) this.state;
        if (fragment != null) {
            if (!fragment.isAdded()) {
                return;
            }
            GenerateCbzDialog cbzDialog = (GenerateCbzDialog) this.state;
            View view = cbzDialog.getView();
            if (view != null) {
                view.post(new DialogAction(this, 1));
            } else {
                cbzDialog.dismiss();
            }
        }
    }

    public void onHeaders(Map map) {
    }

    public void onReset() {
    }

    public void onBitmapLoaded(Bitmap bitmap, int index, int scale) {
        // Does nothing if there is no holder, or if the drawable has no tile grid; in the second
        // case it also skips the redraw.
        DataHolder dataHolder = (DataHolder) this.state;
        if (dataHolder != null) {
            TileDrawable tileDrawable = (TileDrawable) dataHolder.value;
            if (tileDrawable.tiles != null) {
                // Turns the scale into the row of the tile grid, so rows are sample levels and
                // index picks a tile within the row.
                int level = TileDrawable.sampleLevel(scale);
                Tile[][] tiles = tileDrawable.tiles;
                Tile tile = tiles[level][index];
                // Only a tile in state 1 accepts the bitmap and moves to state 2. A tile in any
                // other state keeps its bitmap, and the drawable is still redrawn.
                if (tile.loadState == 1) {
                    tile.bitmap = bitmap;
                    tile.loadState = 2;
                    // A finished tile on the last row fires the listener, and loadNotified makes
                    // sure this happens at most once per drawable.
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

    /** The same as incrementCount. */
    public void increment(int key) {
        incrementCount(key);
    }

    public boolean equals(Object obj) {
        // Object.equals is reference identity as well, so every kind compares by identity.
        // hashCode is inherited unchanged.
        switch (this.kind) {
            case 11:
                return this == obj;
            default:
                return super.equals(obj);
        }
    }
}
