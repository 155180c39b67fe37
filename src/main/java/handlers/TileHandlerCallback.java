package handlers;

import readermodules.ReaderModule;

import android.os.Handler;
import android.os.Message;

import app.misc.TileDrawable;

import tile.Tile;

/**
 * Messages of a TileDrawable (kind 1). Message 0 comes when drawing has paused: the tiles one
 * level sharper than the whole-image tile are then requested, so a zoomed page gets detail.
 */
public final class TileHandlerCallback implements Handler.Callback {

    public final int kind;
    public final TileDrawable drawable;

    public TileHandlerCallback(int kind, TileDrawable drawable) {
        this.kind = kind;
        this.drawable = drawable;
    }

    @Override
    public boolean handleMessage(Message message) {
        Tile[][] tiles = drawable.tiles;
        if (message.what != 0 || tiles == null || tiles.length < 2 || drawable.source == null) return true;
        for (Tile tile : tiles[tiles.length - 2]) {
            if (tile.loadState == 0) {
                tile.loadState = 1;
                drawable.source.requestTile(0, tile.sampleSize, tile.bounds);
            }
        }
        return true;
    }
}
