/*
 * Callback that receives the 0-based position of a tapped page cell.
 */
package app.comic.adapter;

public interface OnItemSelectedListener {
    void onItemSelected(int pagePosition);
}
