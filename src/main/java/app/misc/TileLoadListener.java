package app.misc;

/** Hears a TileDrawable's detailed tiles arriving. */
public interface TileLoadListener {

    void onLoaded();
}
